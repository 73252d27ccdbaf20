package com.norsaro.service_framework;

import com.google.protobuf.K1_2;
import com.google.protobuf.L1_2;
import com.google.protobuf.Q1_2;
import com.google.protobuf.l2_2;
import com.google.protobuf.m3_2;
import com.google.protobuf.n3_2;
import com.google.protobuf.o2_2;

public final class Common {
    private static Q1_2 descriptor = Q1_2.h(new String[]{""}, new Q1_2[0]);

    public enum JsonUpdateType implements m3_2 {
        JSON_UPDATE_PATCH(0),
        JSON_UPDATE_REPLACE(1);
        
        public static final int JSON_UPDATE_PATCH_VALUE = 0;
        public static final int JSON_UPDATE_REPLACE_VALUE = 1;
        private static final n3_2 internalValueMap = new n3_2() {
            public JsonUpdateType findValueByNumber(int i) {
                return JsonUpdateType.forNumber(i);
            }
        };
        private static final JsonUpdateType[] VALUES = values();
        private final int value;

        @Deprecated
        public static JsonUpdateType valueOf(int i) {
            return forNumber(i);
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        public static JsonUpdateType forNumber(int i) {
            if (i == 0) {
                return JSON_UPDATE_PATCH;
            }
            if (i != 1) {
                return null;
            }
            return JSON_UPDATE_REPLACE;
        }

        public static n3_2 internalGetValueMap() {
            return internalValueMap;
        }

        public final L1_2 getValueDescriptor() {
            return (L1_2) getDescriptor().f().get(ordinal());
        }

        public final K1_2 getDescriptorForType() {
            return getDescriptor();
        }

        public static final K1_2 getDescriptor() {
            return (K1_2) Common.getDescriptor().e().get(0);
        }

        public static JsonUpdateType valueOf(L1_2 valueDescriptor) {
            if (valueDescriptor.f == getDescriptor()) {
                return VALUES[valueDescriptor.b];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }

        private JsonUpdateType(int i) {
            this.value = i;
        }
    }

    private Common() {
    }

    public static Q1_2 getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(o2_2 registry) {
    }

    public static void registerAllExtensions(l2_2 registry) {
        registerAllExtensions((o2_2) registry);
    }
}
