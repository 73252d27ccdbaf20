/*
 * Holds a server response describing the user's subscription tier, with nested beans for homes,
 * sub-tiers, add-on tiers, per-device tier status and a recommended product. DataBean carries the
 * payload and adds three helpers that read homeInfo.activeHomeList: one finds the first home whose
 * setup is not complete, one reports whether a VIP home record lists any home, and one reports
 * whether every listed home is complete. All three treat a null homeInfo, a null list or an empty
 * list as having no home set up.
 */
package com.ai.addx.model.response.cloudsave;

import com.ai.addx.model.JsonBean;
import com.ai.addx.model.response.BaseResponse;

import java.util.HashMap;
import java.util.List;

public class UserVipResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean implements JsonBean {
        public static final int NOTIFY_VIP_OVERDAY = 1;
        public static final int NOTIFY_VIP_CHANGE = 2;
        public int tierId;
        public String nextTierName;
        public String lastTierName;
        public String tierNameKey;
        public String tierName;
        public String currentTierName;
        public String protectionMessage;
        public String popupMessage;
        public long endTime;
        public boolean protection;
        public boolean vip;
        public String desc;
        public boolean shouldReminder;
        public boolean notify;
        public String notifyTime;
        public String notifyDay;
        public int notifyType;
        private int tierType;
        /**
         * Boxed, so unlike the int fields it can be null, and a caller must check before unboxing
         * it.
         */
        public Integer tierDeviceNum;
        public HomeInfo homeInfo;
        public HashMap<String, TierDeviceInfo> tierDeviceInfoMap;
        public List<SubTier> subTierList;
        public RecommendProduct recommendProduct;
        public AdditionalTierActive additionalTierInfo;
        public boolean tierReceive;


        /**
         * Walks the list in order and returns the first home whose complete flag is false; for
         * homes [complete, incomplete, incomplete] it returns the second, and it returns null when
         * the list is missing, empty or fully complete.
         */
        public ActiveHome getFirstIncompleteHome(){
            if (homeInfo != null && homeInfo.activeHomeList != null && !homeInfo.activeHomeList.isEmpty()){
                for (ActiveHome activeHome : homeInfo.activeHomeList) {
                    if (!activeHome.complete){
                        return activeHome;
                    }
                }
            }
            return null;
        }

        public int getTierType() {
            return tierType;
        }


        /**
         * True only when homeInfo is flagged vip and lists at least one home; completion is not
         * checked here.
         */
        public boolean haveNoonlightHome(){
            return homeInfo != null && homeInfo.vip && homeInfo.activeHomeList != null && !homeInfo.activeHomeList.isEmpty() ;
        }

        /**
         * An empty or missing list gives false rather than a vacuous true, so a true result needs
         * at least one home with every home complete; homeInfo.vip is not consulted.
         */
        public boolean noonlightComplete() {
            if (homeInfo == null || homeInfo.activeHomeList == null || homeInfo.activeHomeList.isEmpty()){
                return false;
            }
            for (ActiveHome activeHome : homeInfo.activeHomeList) {
                if (!activeHome.complete){
                    return false;
                }
            }
            return true;
        }
    }

    public static class HomeInfo implements JsonBean {
        public boolean vip = false;
        public List<ActiveHome> activeHomeList ;
    }


    public static class ActiveHome implements JsonBean {
        public int homeId = 0;
        public String homeName = "";
        public int setupStep = 0;
        public boolean complete = false;
    }

    public static class SubTier implements JsonBean {
        public int tierId;
        public String tierName;
        public String tierDateStart;
        public String tierDateEnd;
        public long tierStartTime;
        public long tierEndTime;
        public String additionalTierUid;

        /**
         * Sets only the name and date strings; tierId, both timestamps and additionalTierUid keep
         * their defaults of 0 and null.
         */
        public SubTier(String tierName, String tierDateStart, String tierDateEnd) {
            this.tierName = tierName;
            this.tierDateStart = tierDateStart;
            this.tierDateEnd = tierDateEnd;
        }

        public SubTier() {
        }
    }

    public static class AdditionalTierActive implements JsonBean{
        public List<AdditionalTier> activeList;
    }

    public static class AdditionalTier implements JsonBean{
        public String tierDateStart;
        public String tierDateEnd;
        public String tierUid;
        public int type;
    }

    public static class RecommendProduct implements JsonBean{
        public int productId;
        public Integer maxDeviceNum;
    }

    public static class TierDeviceInfo implements JsonBean{
        public String tierNameKey;
        /**
         * Wrapper Booleans can be null, and unboxing a null one throws NullPointerException.
         */
        public Boolean hasDevice;
        public Boolean hasReceive;
        public String subscriptionState;
        public boolean hasVip;
        public Integer currentTierId;
    }

}
