package com.norsaro;

import com.google.protobuf.GeneratedMessageV3;
import com.norsaro.service_framework.ProtoTypeMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.minotec.Alarm;
import org.minotec.Logger;

/**
 * Static helpers that map command strings to GeneratedMessageV3 types, rewrite the
 * request./response./notification. prefixes, and send rate-limited alarms.
 */
public class Utility {
	public static GeneratedMessageV3 ADRMessageToProto(ADRMessage adr_message) throws Exception {

		System.out.println("The cmd:" + adr_message.getCmd() + " payload len:" + adr_message.getPayload().length);
		// Yields null when the command has no registered type; see ProtoMessageFromCmd for how the
		// request or response class is chosen.
		return ProtoMessageFromCmd(adr_message.getCmd(), adr_message.getPayload());
	}
	
	/**
	 * Uses the first "cmd" entry registered for the message's runtime class name, and returns null
	 * when the class is not registered or that list is empty.
	 */
	public static String CmdFromMessage(GeneratedMessageV3 message) {
		String class_name = message.getClass().getName();
		Map<String, Object> type_map = FromTypeName(class_name);
		if (type_map == null) {
			return null;
		}
		List<String> cmds = (List<String> ) type_map.get("cmd");
		if (cmds.isEmpty()) {
			return null;
		}
		
		String cmd = cmds.get(0);
		return cmd;
	}
	
	/**
	 * Returns null rather than an empty map when the class name is not registered.
	 */
	public static Map<String, Object> FromTypeName(String class_name) {
		Map<String, Map<String, Object>> type_to_map = ProtoTypeMap.GetTypeNameToTypeMap();
		if (!type_to_map.containsKey(class_name)) {
			return null;
		}
		
		return type_to_map.get(class_name);
	}
	
	public static GeneratedMessageV3 MessageFromClassName(String className, byte[] data) {
		try {
			Class<?> baseClass = GeneratedMessageV3.class;
			
			Class<?> targetClass = Class.forName(className);
			// Only classes assignable to GeneratedMessageV3 are searched for parseFrom; any other class yields
			// null.
			if (!baseClass.isAssignableFrom(targetClass)) {
				return null;
			}
			Method method = targetClass.getMethod("parseFrom", byte[].class);
			
			// parseFrom(byte[]) is static, hence the null receiver.
			return (GeneratedMessageV3) method.invoke(null, data);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// Lookup and parse failures are logged, alarmed and turned into null, so callers see a
			// single failure value.
			Logger.LogE("java:The exception happen for create proto message from name. " + " exception:" + e.getMessage() + " className:" + className);
			Alarm.alarm("java:The exception happen for create proto message from name. " + " exception:" + e.getMessage() + " className:" + className + "@/Users/devuser/work/MediaSignaling/adr/java/src/com/norsaro/Utility.java:287");
			return null;
		}
	}
	
	/**
	 * Request and notification commands decode with the entry's "request" class. Everything else,
	 * including commands with no prefix, decodes with the "response" class.
	 */
	public static GeneratedMessageV3 ProtoMessageFromCmd(String cmd, byte[] data) {
		if (Utility.isRequestCmd(cmd) || Utility.isNotificationCmd(cmd)) {
			return RequestFromCmd(cmd, data);
		}
		
		return ResponseFromCmd(cmd, data);
	}
	
	public static GeneratedMessageV3 RequestFromCmd(String cmd, byte[] data) {
		// The type map is keyed by the bare command, so the prefix is stripped first; e.g.
		// "request.dns.query" looks up "dns.query".
		cmd = Utility.removeCmdPrefix(cmd);
		Map<String, Map<String, Object>> type_map = ProtoTypeMap.GetCmdToTypeMap();
		
		if (!type_map.containsKey(cmd)) {
			return null;
		}
		
		Map<String, Object> cmd_request_info = type_map.get(cmd);
		// An entry without a "request" class yields null; it does not fall back to the "response"
		// class.
		if (!cmd_request_info.containsKey("request")) {
			return null;
		}
		
		String request_class_name = (String) cmd_request_info.get("request"); 
		return MessageFromClassName(request_class_name, data);
	}
	
	

	public static GeneratedMessageV3 ResponseFromCmd(String cmd, byte[] data) {
		// Same lookup as RequestFromCmd, but on the "response" key.
		cmd = Utility.removeCmdPrefix(cmd);
		Map<String, Map<String, Object>> type_map = ProtoTypeMap.GetCmdToTypeMap();
		
		if (!type_map.containsKey(cmd)) {
			return null;
		}
		
		Map<String, Object> cmd_response_info = type_map.get(cmd);
		if (!cmd_response_info.containsKey("response")) {
			return null;
		}
		
		String response_class_name = (String) cmd_response_info.get("response"); 
		return MessageFromClassName(response_class_name, data);
	}
	
	
    /**
     * Map to track last alarm time for each unique message
     */
    private static final Map<String, AtomicLong> alarmCounters = new ConcurrentHashMap<>();
    
    /**
     * Cooldown period for repeated alarms in milliseconds (60 seconds)
     */
    private static final long ALARM_COOLDOWN_MS = 60000;
	
    /**
     * Send an alarm notification with the given message
     * 
     * <p>To prevent log flooding, the same alarm message will only be sent once per minute.
     * The message is truncated to 100 characters for the key.</p>
     * 
     * @param message The alarm message to send
     */
    public static void alarm(String message) {
        // Truncate message for use as key to avoid storing very long strings in memory
        String key = message.length() > 100 ? message.substring(0, 100) : message;
        
        // Get or create a counter for this message
        AtomicLong lastAlarmTime = alarmCounters.computeIfAbsent(key, Utility::newAlarmCounter);
        
        // Messages that share their first 100 characters share one cooldown. E.g. if the key was
        // sent at t=1000 ms, it is sent again only once currentTime exceeds 61000.
        long currentTime = System.currentTimeMillis();
        long lastTime = lastAlarmTime.get();
        
        // Only send alarm if cooldown period has elapsed
        if (currentTime - lastTime > ALARM_COOLDOWN_MS) {
            // Remember when this alarm was last sent
            lastAlarmTime.set(currentTime);
            // Send the alarm via logger
            Logger.LogE("ALARM: {}", message);
        }
    }
	
	
	
    public static  long getTimeMs() {
        return System.currentTimeMillis();
    }
    
    public static boolean isADRTcpUri(String uri) {
        return uri != null && uri.startsWith("adr-tcp://");
    }
    
    public static boolean isCmdCapabilityUri(String cmd) {
        return cmd != null && cmd.startsWith("cmd-capability://");
    }
    
    public static boolean isDNSCmd(String cmd) {
        if (cmd == null) {
            return false;
        }
        
        // The prefix is stripped first, so "request.dns.lookup" and "dns.lookup" both count as DNS
        // commands.
        String uri = removeCmdPrefix(cmd);
        return uri.startsWith("dns.");
    }
    
    /**
     * These checks match the literal prefix only; a null command is never of any kind.
     */
    public static boolean isNotificationCmd(String cmd) {
        return cmd != null && cmd.startsWith("notification.");
    }
    
    public static boolean isRequestCmd(String cmd) {
        return cmd != null && cmd.startsWith("request.");
    }
    
    public static boolean isResponseCmd(String cmd) {
        return cmd != null && cmd.startsWith("response.");
    }

    /**
     * Helper method to create a new AtomicLong counter
     */
    static AtomicLong newAlarmCounter(String key) {
        // Zero lets the first alarm for a key pass the cooldown check, because currentTime minus 0
        // far exceeds 60000.
        return new AtomicLong(0);
    }

	
	public static <T extends GeneratedMessageV3> T parseFromBytes(byte[] data, T prototype) throws Exception {
        // The prototype supplies only its runtime class. Reflection and parse failures propagate
        // to the caller.
        Class<?> clazz = prototype.getClass();
        Method parseMethod = clazz.getMethod("parseFrom", byte[].class);
        @SuppressWarnings("unchecked")
        T result = (T) clazz.cast(parseMethod.invoke(null, data));
        return result;
	}
	
    /**
     * Removes attributes from URI or command.
     * 
     * This method extracts the base part of the URI before any attributes in brackets,
     * and populates the attribMap with attribute:value pairs found in brackets.
     * 
     * Example: "camera[location:local;type:hd]" -> base: "camera", attribMap: {location: local, type: hd}
     * 
     * @param uri_or_cmd The URI or command string to process
     * @param attribMap Map to populate with attribute:value pairs (can be null)
     * @return The base URI or command without the attributes, or empty string if input is null
     */
    public static String removeAttributes(String uri_or_cmd, Map<String, String> attribMap) {
        if (uri_or_cmd == null) {
            return "";
        }
        
        // Without '[' the input comes back untrimmed; with one, the base part before it is
        // trimmed.
        int leftIndex = uri_or_cmd.indexOf('[');
        if (leftIndex == -1) {
            return uri_or_cmd;
        }
        
        String surl = uri_or_cmd.substring(0, leftIndex).trim();
        
        // The last ']' is used, so repeated bracket groups end up inside one attribute string.
        int rightIndex = uri_or_cmd.lastIndexOf(']');
        // With no closing bracket after '[', or no map to fill, only the base part is returned.
        if (rightIndex == -1 || rightIndex < leftIndex || attribMap == null) {
            return surl;
        }
        
        // Extract attributes between the brackets
        String attribStr = uri_or_cmd.substring(leftIndex + 1, rightIndex).trim();
        
        // Split attributes by semicolon or comma
        String[] attribs = attribStr.split("[;,]"); // Regex character class for ; or ,
        
        // Both ';' and ',' separate pairs. E.g. "cam[a:1, b:2;]" gives {a=1, b=2}, and the empty
        // trailing piece is skipped.
        for (String attrib : attribs) {
            attrib = attrib.trim();
            if (attrib.isEmpty()) {
                continue;
            }
            
            // Split each attribute by colon
            String[] keyvalue = attrib.split(":");
            // Exactly one colon is required; "a:b:c" or "flag" is reported and skipped.
            if (keyvalue.length != 2) {
                Logger.LogE("java:The attribute is invalid. attri:" + attrib);
                Alarm.alarm("java:The attribute is invalid. attri:" + attrib + "@/Users/devuser/work/MediaSignaling/adr/java/src/com/norsaro/Utility.java:63");
                continue;
            }
            
            String key = keyvalue[0].trim();
            String value = keyvalue[1].trim();
            
            // A repeated key overwrites the earlier value.
            attribMap.put(key, value);
        }
        
        return surl;
    }
    
    /**
     * Removes command prefixes like "request.", "response." or "notification." from cmd
     * 
     * @param cmd The command string to process
     * @return Command after removing prefix, or empty string if input is null
     */
    public static String removeCmdPrefix(String cmd) {
        if (cmd == null) {
            return "";
        }
        
        // Only one prefix is removed; "request.response.x" becomes "response.x".
        if (cmd.startsWith("request.")) {
            return cmd.substring("request.".length());
        }
        
        if (cmd.startsWith("response.")) {
            return cmd.substring("response.".length());
        }
        
        if (cmd.startsWith("notification.")) {
            return cmd.substring("notification.".length());
        }
        
        return cmd;
    }
    
    /**
     * Removes URI prefixes like "cmd-capability://" or "adr-tcp://" from uri
     * 
     * @param uri The URI to process
     * @return URI after removing prefix, or empty string if input is null
     */
    public static String removeUriPrefix(String uri) {
        if (uri == null) {
            return "";
        }
        
        // At most one URI prefix is removed, checked in this order.
        if (isCmdCapabilityUri(uri)) {
            return uri.substring("cmd-capability://".length());
        }
        
        if (isADRTcpUri(uri)) {
            return uri.substring("adr-tcp://".length());
        }
        
        return uri;
    }
    
    /**
     * Serializes a protobuf message to a byte array
     * 
     * @param m The protobuf message to serialize
     * @return The serialized data as a byte array
     */
    public static byte[] serializeProtoToString(GeneratedMessageV3 m) {
        return m.toByteArray();
    }
    
    /**
     * Converts a command to its capability URI form
     * 
     * @param cmd The command to convert
     * @return The capability URI, or "cmd-capability://UNKNOWN" if cmd is null or empty
     */
    public static String toCapabilityUri(String cmd) {
        if (cmd == null || cmd.isEmpty()) {
            return "cmd-capability://UNKNOWN";
        }
        
        if (cmd.startsWith("request.")) {
            cmd = cmd.substring("request.".length());
        } else if (cmd.startsWith("response.")) {
            cmd = cmd.substring("response.".length());
        } else if (cmd.startsWith("notification.")) {
            cmd = cmd.substring("notification.".length());
        }
        
        return "cmd-capability://" + cmd;
    }
    
    /**
     * Converts a command to its notification form
     * 
     * @param cmd The command to convert
     * @return The notification command, or "notification.UNKNOWN" if cmd is null or empty
     */
    public static String toNotificationCmd(String cmd) {
        if (cmd == null || cmd.isEmpty()) {
            return "notification.UNKNOWN";
        }
        
        if (cmd.startsWith("notification.")) {
            return cmd;
        }
        
        // Both checks run in turn, so "request.response.x" loses both prefixes and becomes
        // "notification.x".
        if (cmd.startsWith("request.")) {
            cmd = cmd.substring("request.".length());
        }
        
        if (cmd.startsWith("response.")) {
            cmd = cmd.substring("response.".length());
        }
        
        return "notification." + cmd;
    }
    
    /**
     * Converts a command to its request form
     * 
     * @param cmd The command to convert
     * @return The request command, or "request.UNKNOWN" if cmd is null or empty
     */
    public static String toRequestCmd(String cmd) {
        if (cmd == null || cmd.isEmpty()) {
            return "request.UNKNOWN";
        }
        
        if (cmd.startsWith("request.")) {
            return cmd;
        }
        
        // The order matters: "response.notification.x" becomes "request.x", but
        // "notification.response.x" becomes "request.response.x".
        if (cmd.startsWith("response.")) {
            cmd = cmd.substring("response.".length());
        }
        
        if (cmd.startsWith("notification.")) {
            cmd = cmd.substring("notification.".length());
        }
        
        return "request." + cmd;
    }
    
    /**
     * Converts a command to its response form
     * 
     * @param cmd The command to convert
     * @return The response command, or "response.UNKNOWN" if cmd is null or empty
     */
    public static String toResponseCmd(String cmd) {
        if (cmd == null || cmd.isEmpty()) {
            return "response.UNKNOWN";
        }
        
        if (cmd.startsWith("response.")) {
            return cmd;
        }
        
        // The order matters: "request.notification.x" becomes "response.x", but
        // "notification.request.x" becomes "response.request.x".
        if (cmd.startsWith("request.")) {
            cmd = cmd.substring("request.".length());
        }
        
        if (cmd.startsWith("notification.")) {
            cmd = cmd.substring("notification.".length());
        }
        
        return "response." + cmd;
    }
}
