// Stand-in for the cloud REST API's stored state (accounts, tokens, devices): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The stand-in's memory: accounts with their tokens, and devices with their OTA and SD card jobs. */
public final class CloudState {
    /** An account. Its third-party token signs it in; getaccountinfo hands out a session token. */
    public static final class Account {
        public final int id;
        public final String account;
        public final String thirdPartyToken;
        public volatile String name;
        public volatile String email;
        public volatile String phone;
        public volatile String language;
        public volatile String node;
        public volatile String sessionToken;

        Account(int id, String account, String thirdPartyToken) {
            this.id = id;
            this.account = account;
            this.thirdPartyToken = thirdPartyToken;
            this.name = account;
            this.email = account + "@mail.test";
            this.phone = "";
        }
    }

    /** A device bound to an account, with its firmware, its OTA progress and its SD card. */
    public static final class Device {
        public final String serialNumber;
        public final Account owner;
        public volatile String firmware;
        public volatile String newestFirmware;
        public volatile int firmwareSize = 1000;
        public volatile boolean otaAutoUpgrade;
        /** 0 none, 1 downloading, 2 installing, 3 done (as the SDK reads otaStatus). */
        public volatile int otaStatus;
        public volatile int transferred;
        public volatile int sdFormats;

        Device(String serialNumber, Account owner, String firmware) {
            this.serialNumber = serialNumber;
            this.owner = owner;
            this.firmware = firmware;
            this.newestFirmware = firmware;
        }
    }

    /** A running SD card format: answered as in progress for {@code pollsLeft} more queries. */
    static final class FormatJob {
        final Device device;
        int pollsLeft;
        boolean done;

        FormatJob(Device device, int pollsLeft) {
            this.device = device;
            this.pollsLeft = pollsLeft;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, FormatJob> formats = new ConcurrentHashMap<>();
    /** Node name (US, EU, CN) to the URL queryNode hands out; unset nodes get the stand-in's own. */
    public final Map<String, String> nodeUrls = new ConcurrentHashMap<>();
    /** Queries a format stays in progress before it reports done. */
    public volatile int formatPolls = 2;

    /** Creates an account that the third-party token signs in, and returns it. */
    public Account addAccount(String account, String thirdPartyToken) {
        Account a = new Account(ids.incrementAndGet(), account, thirdPartyToken);
        byToken.put(thirdPartyToken, a);
        return a;
    }

    /** Binds a device to the account. */
    public Device addDevice(Account owner, String serialNumber, String firmware) {
        Device d = new Device(serialNumber, owner, firmware);
        devices.put(serialNumber, d);
        return d;
    }

    public Device device(String serialNumber) {
        return serialNumber == null ? null : devices.get(serialNumber);
    }

    /** Ends every token of the account: later calls with them are refused as expired. */
    public void expire(Account account) {
        byToken.entrySet().removeIf(e -> {
            if (e.getValue() == account) {
                expired.add(e.getKey());
                return true;
            }
            return false;
        });
    }

    /** Issues a new session token for the account. */
    String newSession(Account account) {
        String token = "session-" + UUID.randomUUID();
        account.sessionToken = token;
        byToken.put(token, account);
        return token;
    }

    public Account accountOf(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    /** The answer to a call whose token signs nobody in. */
    JSONObject refusal(String token) {
        if (token == null || token.isEmpty()) {
            return CloudStandIn.fail(-1025, "TOKEN_MISSING");
        }
        if (expired.contains(token)) {
            return CloudStandIn.fail(-1023, "LOG_IN_EXPIRED");
        }
        return CloudStandIn.fail(-1022, "NOT_LOGGED_IN");
    }
}
