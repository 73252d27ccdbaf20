/*
 * Picks the server base URL. A URL saved in NetSharePreManager always wins; without one, the
 * service node and the build environment choose one of six NodeUrlType constants.
 */
package com.ai.addxbase.util;

import android.content.Context;
import android.text.TextUtils;

import com.ai.addxbase.NodeUrlType;
import com.ai.addxbase.init.BuildEnv;
import com.ai.addxnet.NetSharePreManager;

/**
 * The API base URL: the stored node URL once one is saved, else the default of the node and
 * environment in use.
 */
public final class NodeUtils {
    private NodeUtils() {
    }

    public static String getBaseUrl(Context context) {
        String stored = NetSharePreManager.getInstance(context).getBaseUrl();
        // TextUtils.isEmpty is true for both null and "", so neither counts as a saved URL.
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        // Every environment other than PROD gets the node's STRAGE constant.
        boolean prod = BuildEnv.currentEnv(context) == BuildEnv.PROD;
        switch (NodeUrlType.getServiceNode(context)) {
            case CHINA:
                return (prod ? NodeUrlType.PROD_NODE_CN : NodeUrlType.STRAGE_NODE_CN).toString();
            case EU:
                return (prod ? NodeUrlType.PROD_NODE_EU : NodeUrlType.STRAGE_NODE_EU).toString();
            // Every node other than CHINA and EU falls back to the US pair.
            default:
                return (prod ? NodeUrlType.PROD_NODE_US : NodeUrlType.STRAGE_NODE_US).toString();
        }
    }
}
