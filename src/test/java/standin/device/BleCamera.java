// Stand-in for a camera's BLE side (advertisement and GATT peer) under Robolectric's Bluetooth shadows: see README, "Stand-ins".
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * A camera in bind mode as the phone sees it over BLE. It advertises its userSn (a manufacturer
 * structure for the scan filter and the "XX01" structure the searchers parse) and serves the A4x
 * GATT service: each request written to the write characteristic is a TLV frame (tag, two-byte
 * length, value) XORed with the request's token; the answer is put on the read characteristic,
 * XORed the same way. Requests: getBleToken (checked against the camera's pin code), getWifiList,
 * getNetState, updateInfo/updateBindInfo (Wi-Fi credentials and bind operation: a known network
 * with its password joins, any other fails) and getLog.
 */
public final class BleCamera {
    /**
     * The phone looks for this service after discovery and then for the read and write
     * characteristics inside it.
     */
    public static final UUID SERVICE = UUID.fromString("00006566-D102-E111-9B23-00025B00A5C7");
    public static final UUID READ = UUID.fromString("00006666-D102-E111-9B23-00025B00A5C7");
    public static final UUID WRITE = UUID.fromString("00007777-D102-E111-9B23-00025B00A5C7");
    /**
     * Written low byte first, right after the 0xFF type byte, as BLE manufacturer data orders its
     * company identifier: 5382 gives 0x06 then 0x15.
     */
    private static final int COMPANY_ID = 5382;
    /**
     * Item tags of the TLV frames in both directions; decode keys its map by these bytes, and the
     * token item is what shows which XOR key a frame used.
     */
    private static final byte TAG_TOKEN = (byte) 0x80;
    private static final byte TAG_TYPE = (byte) 0x81;
    private static final byte TAG_COMMAND = (byte) 0x82;
    private static final byte TAG_DATA = (byte) 0x83;
    /**
     * The XOR key for frames sent before the phone has the session token, so the getBleToken
     * exchange itself is keyed with it.
     */
    private static final String FIRST_KEY = "a4x";
    /** netState values the phone reads: 1 joining, 0 on the network, 5 wrong password. */
    public static final int NET_JOINING = 1;
    public static final int NET_ONLINE = 0;
    public static final int NET_WRONG_PASSWORD = 5;

    public final String userSn;
    public final String address;
    private final String pinCode;
    /**
     * The session token that getBleToken hands out; it is built from System.nanoTime, so two
     * cameras in one test get different tokens.
     */
    private final String token = "tk" + Long.toHexString(System.nanoTime());
    /** ssid to password of the networks the camera sees. */
    private final Map<String, String> networks = new LinkedHashMap<>();
    /**
     * Maps each ssid to {rssi, frequency}; insertion order is kept, so getWifiList and ssids
     * report networks in the order network() added them.
     */
    private final Map<String, int[]> radio = new LinkedHashMap<>();
    private final BluetoothDevice device;
    /**
     * One read characteristic shared by every connection's service: answer always writes here, and
     * the phone reads each answer back from it.
     */
    private final BluetoothGattCharacteristic read =
            new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    /**
     * Stays NET_JOINING until a complete bind info arrives, then becomes NET_ONLINE or
     * NET_WRONG_PASSWORD; getNetState reports it.
     */
    private volatile int netState = NET_JOINING;
    private volatile boolean advertising;
    /** Every command the phone sent, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** The last updateInfo the phone sent. */
    public volatile JSONObject bindInfo;
    /**
     * Collects updateInfo packages until one has end=1; it is ordered JSON and is cleared after
     * each complete bind info.
     */
    private final JSONObject pending = new JSONObject(true);
    private Consumer<JSONObject> onJoined = info -> { };
    /**
     * Written as a single byte into the advertisement, so only its low eight bits reach the phone.
     */
    private int bindFlow = 0x14;

    public BleCamera(String userSn, String address, String pinCode) {
        this.userSn = userSn;
        this.address = address;
        this.pinCode = pinCode;
        // getRemoteDevice rejects a string that is not a valid Bluetooth MAC address, so address
        // must have that form.
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** A network in the camera's range. */
    public BleCamera network(String ssid, String password, int rssi, int frequency) {
        // A second call with the same ssid replaces both its password and its radio entry.
        networks.put(ssid, password);
        radio.put(ssid, new int[] {rssi, frequency});
        return this;
    }

    /** The bind flows the advertisement offers (0x14 by default: BLE Wi-Fi with AP pairing; 0x40 adds AP-direct). */
    public BleCamera bindFlow(int bindFlow) {
        // advertisement() reads this only when start() builds the scan record, so it must be set
        // before start().
        this.bindFlow = bindFlow;
        return this;
    }

    /** Called with the bind info once the camera has joined the network it was given. */
    public BleCamera onJoined(Consumer<JSONObject> onJoined) {
        // The consumer runs synchronously inside the updateInfo/updateBindInfo handling, before
        // that request's answer is put on the read characteristic.
        this.onJoined = onJoined;
        return this;
    }

    /** Starts advertising and accepting GATT connections. */
    public BleCamera start() throws ReflectiveOperationException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(device).setName("Camera-" + userSn);
        // Every connectGatt to this device is routed to accept, which sets up the service for that
        // connection.
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        // ScanRecord.parseFromBytes is not public, so it is reached by reflection; it turns the
        // raw advertisement bytes into the record that scan filters match against.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanRecord record = (ScanRecord) parse.invoke(null, (Object) advertisement());
        // The RSSI is always -48, and the same result object is handed out on every advertisement.
        ScanResult result = new ScanResult(device, record, -48, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        // The flag is set before the first posted run, so the loop starts at once; after stop()
        // clears it, the next run returns without reposting, which ends the loop.
        advertising = true;
        Handler main = new Handler(Looper.getMainLooper());
        // Advertises every 300 ms: each scan running then whose filters let it through hears it.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!advertising) {
                    return;
                }
                for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                    ScanCallback callback = scan.scanCallback();
                    // A scan with null or empty filters hears every advertisement; otherwise one
                    // filter matching the parsed record is enough.
                    if (callback != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                            || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                        // The result is reported as CALLBACK_TYPE_ALL_MATCHES, so the phone gets a
                        // fresh result every 300 ms for as long as it scans.
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
                main.postDelayed(this, 300);
            }
        });
        return this;
    }

    /** Stops advertising (the camera is switched off or leaves bind mode). */
    public void stop() {
        advertising = false;
    }

    /** Flags, the userSn under company 5382, then "XX", version 01, reset flag, bind flow, network, signal, status, spare, userSn. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each AD structure is length, type, data, and the length counts the type byte: this one
        // is length 2, type 0x01 (flags), value 0x06.
        out.writeBytes(new byte[] {2, 0x01, 0x06});
        byte[] sn = userSn.getBytes(StandardCharsets.US_ASCII);
        // The length covers the type byte, the two company bytes and the userSn: a 10-character
        // userSn gives 13.
        out.write(sn.length + 3);
        out.write(0xFF);
        out.write(COMPANY_ID & 0xFF);
        out.write(COMPANY_ID >> 8);
        out.writeBytes(sn);
        ByteArrayOutputStream xx = new ByteArrayOutputStream();
        xx.writeBytes("XX01".getBytes(StandardCharsets.US_ASCII));
        // After the four ASCII bytes "XX01" come eight bytes in fixed order, the third of them
        // being bindFlow, and then the userSn again.
        xx.write('0');
        xx.write(0x00);
        xx.write(bindFlow);
        xx.write(0x00);
        xx.write(0x03);
        xx.write(0x01);
        xx.write(0x00);
        xx.write(0x00);
        xx.writeBytes(sn);
        byte[] payload = xx.toByteArray();
        // The payload is 12 bytes plus the userSn, and the length adds one for the 0xFF type byte:
        // a 10-character userSn gives 23.
        out.write(payload.length + 1);
        out.write(0xFF);
        out.writeBytes(payload);
        return out.toByteArray();
    }

    /**
     * The shadow calls this when the phone connects; it registers a new service holding the shared
     * read characteristic and a new write characteristic, so discovery on that connection finds
     * both.
     */
    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(read);
        service.addCharacteristic(new WriteCharacteristic());
        shadowOf(gatt).addDiscoverableService(service);
        // The link comes up a moment later, as over the air; the MTU exchange follows discovery.
        new Handler(Looper.getMainLooper()).post(() -> {
            shadowOf(gatt).notifyConnection(address);
            // Both callbacks run in the same main-looper task, the connection first, with an MTU
            // of 247 reported as successful.
            shadowOf(gatt).getGattCallback().onMtuChanged(gatt, 247, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /** The camera leaves the phone's range: the link drops. */
    public void disconnect() {
        // Every BluetoothGatt the phone has opened to this device gets a disconnection, older
        // connections included.
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /**
     * The camera answers on setValue, not on a write callback: any non-null value set on this
     * characteristic triggers answer synchronously, before setValue returns.
     */
    private final class WriteCharacteristic extends BluetoothGattCharacteristic {
        WriteCharacteristic() {
            super(WRITE, PROPERTY_WRITE, PERMISSION_WRITE);
        }

        @Override
        public boolean setValue(byte[] value) {
            // The value is stored first, so the characteristic holds the request while answer
            // runs.
            boolean set = super.setValue(value);
            if (value != null) {
                answer(value);
            }
            return set;
        }
    }

    private void answer(byte[] written) {
        String key = null;
        Map<Byte, String> request = null;
        // The session token is tried before FIRST_KEY; a key is right when the token item decoded
        // with it equals the key itself. With "a4x", byte i is XORed with the key's byte i % 3, so
        // a plain frame starting 0x80 0x00 0x03 'a' '4' 'x' decodes back to that token item.
        for (String candidate : new String[] {token, FIRST_KEY}) {
            Map<Byte, String> items = decode(xor(written, candidate));
            if (candidate.equals(items.get(TAG_TOKEN))) {
                key = candidate;
                request = items;
                break;
            }
        }
        if (request == null) {
            return; // not a frame of this camera's session: no answer
        }
        String command = request.get(TAG_COMMAND);
        // The command is recorded before it is handled, so unknown commands appear in the list
        // too.
        commands.add(command);
        // A request without a data item is handled as an empty JSON object.
        String data = handle(command, JSON.parseObject(request.getOrDefault(TAG_DATA, "{}")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The answer uses the request's own key, so a getBleToken sent under "a4x" is answered
        // under "a4x" even though the answer hands out the token.
        item(out, TAG_TOKEN, key);
        item(out, TAG_TYPE, "response");
        item(out, TAG_COMMAND, command);
        item(out, TAG_DATA, data);
        // Each answer replaces the previous one on the read characteristic, so the phone must read
        // it before its next request is answered.
        read.setValue(xor(out.toByteArray(), key));
    }

    private String handle(String command, JSONObject data) {
        JSONObject reply = new JSONObject(true);
        switch (command) {
            case "getBleToken":
                // The pin check gives code -1 when data is absent, lacks pinCode or holds another
                // value; only a match returns the token.
                if (!pinCode.equals(data == null ? null : data.getString("pinCode"))) {
                    reply.put("code", -1);
                    break;
                }
                reply.put("code", 0);
                reply.put("bleToken", token);
                reply.put("version", "2.0.4");
                reply.put("curVersion", "2.0.4");
                break;
            case "getWifiList":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, int[]> e : radio.entrySet()) {
                    JSONObject w = new JSONObject(true);
                    w.put("ssid", e.getKey());
                    // Every network is reported as WPA2 with an empty vendor, whatever its
                    // password.
                    w.put("em", "WPA2");
                    w.put("rssi", e.getValue()[0]);
                    w.put("vendor", "");
                    w.put("frequency", e.getValue()[1]);
                    list.add(w);
                }
                reply.put("code", 0);
                reply.put("wifiList", list);
                break;
            case "updateInfo":
            case "updateBindInfo":
                // The credentials come in one updateBindInfo (older firmware) or in updateInfo
                // packages, the last marked end=1; the camera joins once it has them all.
                pending.putAll(data);
                // Each package is acknowledged with code 0; whether the camera joined shows only
                // later, through getNetState.
                reply.put("code", 0);
                if ("updateBindInfo".equals(command) || data.getIntValue("end") == 1) {
                    JSONObject info = new JSONObject(true);
                    // Each field takes its first key when the collected packages contain it, else
                    // the alternative: ssid or apssid, pwd or appwd, opId or opreationId.
                    info.put("ssid", first(pending, "ssid", "apssid"));
                    info.put("pwd", first(pending, "pwd", "appwd"));
                    info.put("opId", first(pending, "opId", "opreationId"));
                    info.put("uid", pending.get("uid"));
                    pending.clear();
                    bindInfo = info;
                    String ssid = info.getString("ssid");
                    // The camera joins only when the ssid was added through network() and the
                    // password is equal, so an unknown ssid also ends as NET_WRONG_PASSWORD.
                    boolean joins = ssid != null && networks.containsKey(ssid) && networks.get(ssid).equals(info.getString("pwd"));
                    netState = joins ? NET_ONLINE : NET_WRONG_PASSWORD;
                    if (joins) {
                        onJoined.accept(info);
                    }
                }
                break;
            case "getNetState":
                reply.put("code", 0);
                reply.put("netState", netState);
                break;
            case "getLog":
                reply.put("code", 0);
                reply.put("end", 1);
                break;
            default:
                // Any other command still gets an answer, with code -2.
                reply.put("code", -2);
        }
        return reply.toJSONString();
    }

    /**
     * The length takes two bytes, high byte first: "response" (8 bytes) becomes 0x81 0x00 0x08
     * followed by its text.
     */
    private static void item(ByteArrayOutputStream out, byte tag, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        out.write(tag);
        out.write(v.length >> 8);
        out.write(v.length & 0xFF);
        out.writeBytes(v);
    }

    private static Map<Byte, String> decode(byte[] frame) {
        Map<Byte, String> items = new LinkedHashMap<>();
        int i = 0;
        // Each item needs three header bytes and then its whole value; an item cut short ends
        // decoding and keeps the items before it, and a repeated tag keeps its last value.
        while (i + 3 <= frame.length) {
            int length = ((frame[i + 1] & 0xFF) << 8) | (frame[i + 2] & 0xFF);
            if (i + 3 + length > frame.length) {
                break;
            }
            items.put(frame[i], new String(frame, i + 3, length, StandardCharsets.UTF_8));
            i += 3 + length;
        }
        return items;
    }

    private static byte[] xor(byte[] data, String key) {
        // The key repeats over the data, and XOR with the same key twice gives back the input, so
        // this one method both encodes and decodes.
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    /** The networks the camera reports, for a test to compare with what the phone got. */
    public List<String> ssids() {
        // This is a copy, so a test can hold it while more networks are added.
        return new ArrayList<>(radio.keySet());
    }

    private static String first(JSONObject o, String a, String b) {
        // The first key wins whenever it is present, even with a null value; the second key is
        // used only when the first is absent.
        return o.containsKey(a) ? o.getString(a) : o.getString(b);
    }
}
