/*
 * Holds static helpers of three kinds: getters that each build a one-element list holding a dotted
 * command string and return it as a read-only view, two protobuf helpers that size or write one
 * element of a LazyStringList, and getters that pick a message descriptor by index. No method
 * keeps state between calls. Each getter call returns a new list, and the methods may be called in
 * any order. The lists have the same shape as the "cmd" lists built in UserProfileTypeMap.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Declared abstract but holds only static methods, so it is not instantiated and its methods are
 * called through the class name.
 */
public abstract class CommandCatalog
{
	/**
	 * Returns a raw List whose only element is the speaker-volume command string. Compare it with
	 * equals, and note that any add or remove on the result throws UnsupportedOperationException.
	 */
	public static List speakerSetVolumeCmd()
	{
		List cmdValues = new ArrayList();
		// Kept as an array so more strings for the same command can be listed; each entry becomes
		// one list element, in array order.
		String[] cmds = new String[]{"cmd.volume.speaker-set-volume"};
		for (String cmd : cmds)
		{
			// A null entry throws NullPointerException before the list is returned, so the
			// returned list never holds null.
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		// The wrapped ArrayList is local and never handed out, so the read-only view cannot change
		// after return.
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List micphoneSetVolumeCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.volume.micphone-set-volume"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List toasterShowTipCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.app.toaster-show-tip"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List scanQrcodeMessageCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.app.scan-qrcode-message"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	/**
	 * Adds to the running total result the encoded size of element fieldIndex as a
	 * length-delimited value without its tag, which is the varint length prefix plus the byte
	 * count. A 5-byte string costs 1 + 5 = 6, so a result of 10 becomes 16, while a 200-byte
	 * string needs a 2-byte prefix and adds 202. The caller must add the tag's size itself.
	 */
	public static int computeStringFieldSize(com.google.protobuf.LazyStringList from, int fieldIndex, int result)
	{
		return result + com.google.protobuf.CodedOutputStream.computeBytesSizeNoTag(from.getByteString(fieldIndex));
	}
	
	/**
	 * Writes element fieldIndex under fieldTag to output as a length prefix followed by the raw
	 * bytes, and any IOException from the stream propagates. The returned int is
	 * memoizedSerializedSize + result and does not depend on what was written.
	 */
	public static int writeStringField(com.google.protobuf.LazyStringList from, int fieldIndex, com.google.protobuf.CodedOutputStream output, int fieldTag, int memoizedSerializedSize, int result) throws java.io.IOException
	{
		output.writeBytes(fieldTag, from.getByteString(fieldIndex));
		return memoizedSerializedSize + result;
	}
	
	/**
	 * Looks up the entry at position fieldIndex in the list returned by
	 * Dt.getDescriptor().getMessageTypes(), the same lookup as getIrisManagerField.
	 */
	public static Object getDtDescriptorField(int fieldIndex)
	{
		return com.norsaro.service_framework.Dt.getDescriptor().getMessageTypes().get(fieldIndex);
	}
	
	public static List tenantOnlineUserCountCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.misc.query-tenant-online-user-count"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	/**
	 * Picks the top-level message type at position fieldIndex from the protobuf file descriptor,
	 * in the order the messages are declared in the .proto file; nested messages are not in this
	 * list. An index outside the list throws IndexOutOfBoundsException. The result is typed
	 * Object, so callers cast it to Descriptors.Descriptor.
	 */
	public static Object getIrisManagerField(int fieldIndex)
	{
		return com.norsaro.service_framework.IrisManager.getDescriptor().getMessageTypes().get(fieldIndex);
	}
	
	public static List clearByUserCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.offline-notification.clear-by-user"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List createTenantCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.billing.create-tenant"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List verifyCodeCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.mail_service.verifycode"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List queryTenantCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.billing.query-tenant"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List sendHttpRequestCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.http.send-request"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List registrationNotificationCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.push.registration-notification"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List receivedHttpRequestCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.http.received-http-request"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List pingCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.ping"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List sessionHeartbeatCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.xlink.session-heartbeat"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List disconnectCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.access.disconnectted"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List authNeededReqCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.unittest.auth_needed_req"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	/**
	 * Same index lookup as getIrisManagerField, done on the MediaSignaling descriptor.
	 */
	public static Object getMediaSignalingField(int fieldIndex)
	{
		return com.norsaro.service_framework.MediaSignaling.getDescriptor().getMessageTypes().get(fieldIndex);
	}
	
	public static List heartbeatCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.heartbeat"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List flexdataAddOrUpdateCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.flexdata.add-or-update"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List flexdataQueryCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.flexdata.query"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List sendSmsCodeCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.sms_service.sendcode"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static Object getPushField(int fieldIndex)
	{
		return com.norsaro.service_framework.Push.getDescriptor().getMessageTypes().get(fieldIndex);
	}
	
	public static List ackNotificationReceivedCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.offline-notification.ack-notification-received"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static Object getServiceDefineField(int fieldIndex)
	{
		return com.norsaro.service_framework.ServiceDefine.getDescriptor().getMessageTypes().get(fieldIndex);
	}
	
	public static List leaveRoomKickCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.room.leave-room-kick"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	public static List exitAppKickCmd()
	{
		List cmdValues = new ArrayList();
		String[] cmds = new String[]{"cmd.app.exit-app-kick"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
}
