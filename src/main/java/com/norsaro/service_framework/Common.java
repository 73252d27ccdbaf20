/*
 * Defines a protobuf-style outer class holding one enum, JsonUpdateType, with two numbered values,
 * plus the file descriptor that the enum's reflective methods read from. Lookups by number go
 * through forNumber. Lookups by descriptor go through Common.getDescriptor and the enum's position
 * in its values.
 */
package com.norsaro.service_framework;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class Common {
    /**
     * Built once when the class loads; getDescriptor returns this same instance on every call.
     */
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{""}, new Descriptors.FileDescriptor[0]);

    public enum JsonUpdateType implements ProtocolMessageEnum {
        JSON_UPDATE_PATCH(0),
        JSON_UPDATE_REPLACE(1);
        
        public static final int JSON_UPDATE_PATCH_VALUE = 0;
        public static final int JSON_UPDATE_REPLACE_VALUE = 1;
        /**
         * Adapter returned by internalGetValueMap so that protobuf runtime code can resolve
         * numbers. It defers to forNumber, so an unknown number gives null.
         */
        private static final Internal.EnumLiteMap<JsonUpdateType> internalValueMap = new Internal.EnumLiteMap<JsonUpdateType>() {
            public JsonUpdateType findValueByNumber(int i) {
                return JsonUpdateType.forNumber(i);
            }
        };
        /**
         * Cached because values() returns a fresh array copy on each call;
         * valueOf(EnumValueDescriptor) indexes into it.
         */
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

        /**
         * Maps 0 to JSON_UPDATE_PATCH and 1 to JSON_UPDATE_REPLACE. Any other number, including a
         * negative one, returns null instead of throwing.
         */
        public static JsonUpdateType forNumber(int i) {
            if (i == 0) {
                return JSON_UPDATE_PATCH;
            }
            if (i != 1) {
                return null;
            }
            return JSON_UPDATE_REPLACE;
        }

        public static Internal.EnumLiteMap<JsonUpdateType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Uses ordinal() as the index, so the declaration order of the constants must match the
         * order of the descriptor's values.
         */
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) Common.getDescriptor().getEnumTypes().get(0);
        }

        public static JsonUpdateType valueOf(Descriptors.EnumValueDescriptor valueDescriptor) {
            // Compares enum descriptors by identity; a value descriptor from any other enum
            // throws.
            if (valueDescriptor.getType() == getDescriptor()) {
                return VALUES[valueDescriptor.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }

        private JsonUpdateType(int i) {
            this.value = i;
        }
    }

    private Common() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Registers nothing; the ExtensionRegistry overload below also routes here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }
}
