/*
 * Exposes a protobuf file descriptor that is built once in the static initializer. It also offers
 * extension registration hooks that register nothing. The ExtensionRegistry overload casts its
 * argument to ExtensionRegistryLite and delegates to the empty overload.
 */
package com.norsaro.service_framework;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class SmsService {
  private SmsService() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      ""
    };
    // The descriptor is built with an empty dependency array, so it refers to no other file
    // descriptors.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
  }
}
