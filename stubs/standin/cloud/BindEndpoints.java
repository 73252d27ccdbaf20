// Stand-in for the cloud REST API's bind endpoints (bind codes, bind check, factory records): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Binding a camera to the caller's account. Each bind request opens an operation with a bind code;
 * the QR request also renders the code (with the Wi-Fi name and password it was given) as a QR
 * image. A camera that comes online with an operation's code ({@link #deviceOnline}) is bound to
 * the operation's account, and the bind check then reports step 4 with its serial number. The
 * factory records ({@link #manufacture}) answer the lookups of a discovered camera by userSn.
 */
public final class BindEndpoints {
    private static final Map<CloudStandIn, BindEndpoints> ALL = new WeakHashMap<>();

    /** One bind under way. */
    public static final class Operation {
        public final String id;
        public final String bindCode;
        public final CloudState.Account account;
        public final String ssid;
        public final String password;
        /** The camera bound by this operation, null until one comes online with its code. */
        public volatile String serialNumber;

        Operation(String id, String bindCode, CloudState.Account account, String ssid, String password) {
            this.id = id;
            this.bindCode = bindCode;
            this.account = account;
            this.ssid = ssid;
            this.password = password;
        }

        /** The text the QR image holds: the Wi-Fi name, its password and the bind code. */
        public String qrText() {
            JSONObject text = new JSONObject(true);
            text.put("s", ssid == null ? "" : ssid);
            text.put("p", password == null ? "" : password);
            text.put("b", bindCode);
            return text.toJSONString();
        }
    }

    /** What the factory recorded of a camera. */
    public static final class Factory {
        public final String userSn;
        public final String serialNumber;
        public final String modelNo;
        public final String macAddress;
        public final String wiredMacAddress;
        public volatile String firmwareId = "2.0.4";
        public volatile int modelCategory = 1;
        public volatile String apInfo;

        Factory(String userSn, String serialNumber, String modelNo, String macAddress, String wiredMacAddress) {
            this.userSn = userSn;
            this.serialNumber = serialNumber;
            this.modelNo = modelNo;
            this.macAddress = macAddress;
            this.wiredMacAddress = wiredMacAddress;
        }
    }

    private final CloudState state;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final Map<String, Factory> factory = new ConcurrentHashMap<>();

    private BindEndpoints(CloudState state) {
        this.state = state;
    }

    /** The bind side of a started stand-in. */
    public static BindEndpoints of(CloudStandIn cloud) {
        synchronized (ALL) {
            return ALL.get(cloud);
        }
    }

    static void register(CloudStandIn cloud) {
        BindEndpoints binds = new BindEndpoints(cloud.state());
        synchronized (ALL) {
            ALL.put(cloud, binds);
        }
        cloud.handle("/device/queryDeviceBindCodeByte/v1", call -> {
            Operation op = binds.open(call);
            JSONObject data = new JSONObject();
            data.put("operationId", op.id);
            data.put("contents", op.qrText());
            int size = Math.max(call.body.getIntValue("width"), 64);
            data.put("image", Base64.getEncoder().encodeToString(qrPng(op.qrText(), size)));
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/queryDeviceBindByApText/v1", call -> {
            Operation op = binds.open(call);
            JSONObject data = new JSONObject();
            data.put("operationId", op.id);
            data.put("bindText", op.qrText());
            data.put("bindJson", op.qrText());
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/bindCableDevice/v1", call -> {
            Operation op = binds.open(call);
            JSONObject data = new JSONObject();
            data.put("operationId", op.id);
            data.put("contents", op.qrText());
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/bindcheck/step", call -> {
            Operation op = binds.operations.get(call.body.getString("operationId"));
            if (op == null || op.account != call.account) {
                return CloudStandIn.fail(-2001, "no such bind operation");
            }
            JSONObject data = new JSONObject();
            data.put("opretionId", op.id);
            // 0: not yet seen; 4: the camera is online and bound to the account.
            data.put("deviceBindStep", op.serialNumber == null ? "0" : "4");
            data.put("serialNumber", op.serialNumber);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/queryDeviceManufactureInfo/v1", call -> {
            Factory f = binds.factory.get(String.valueOf(call.body.getString("userSn")));
            if (f == null) {
                return CloudStandIn.fail(-2002, "unknown device");
            }
            return CloudStandIn.ok(binds.record(f));
        });
        cloud.handle("/device/queryDeviceApInfo/v2", call -> {
            String text = String.valueOf(call.body.getString("apRuleText"));
            for (Factory f : binds.factory.values()) {
                if (text.contains(f.userSn)) {
                    JSONObject info = binds.record(f);
                    info.put("userSn", f.userSn);
                    info.put("icon", info.remove("imageUrl"));
                    info.put("wiredMacAddress", f.wiredMacAddress);
                    JSONObject data = new JSONObject();
                    data.put("deviceApInfo", info);
                    return CloudStandIn.ok(data);
                }
            }
            return CloudStandIn.fail(-2002, "unknown device");
        });
    }

    private JSONObject record(Factory f) {
        JSONObject d = new JSONObject();
        d.put("userSn", f.userSn);
        d.put("serialNumber", f.serialNumber);
        d.put("modelNo", f.modelNo);
        d.put("displayModelNo", f.modelNo);
        d.put("imageUrl", "http://127.0.0.1/icons/" + f.modelNo + ".png");
        d.put("macAddress", f.macAddress);
        d.put("wireMacAddress", f.wiredMacAddress);
        d.put("firmwareId", f.firmwareId);
        d.put("modelCategory", f.modelCategory);
        d.put("apInfo", f.apInfo);
        d.put("produced", true);
        return d;
    }

    private Operation open(CloudStandIn.Call call) {
        String id = "op-" + ids.incrementAndGet();
        String code = Integer.toHexString(id.hashCode() * 31 + (int) System.nanoTime());
        Operation op = new Operation(id, code, call.account, call.body.getString("networkName"), call.body.getString("password"));
        operations.put(id, op);
        return op;
    }

    /** Records a camera as the factory made it. */
    public Factory manufacture(String userSn, String serialNumber, String modelNo, String macAddress, String wiredMacAddress) {
        Factory f = new Factory(userSn, serialNumber, modelNo, macAddress, wiredMacAddress);
        factory.put(userSn, f);
        return f;
    }

    public Operation operation(String id) {
        return operations.get(id);
    }

    /** The operation opened last. */
    public Operation lastOperation() {
        return operations.get("op-" + ids.get());
    }

    /** The operation whose bind code the text (a QR text or the bare code) carries, or null. */
    public Operation byCode(String text) {
        for (Operation op : operations.values()) {
            if (text != null && text.contains(op.bindCode)) {
                return op;
            }
        }
        return null;
    }

    /**
     * A camera reaches the cloud carrying what it was given (an operation id or a bind code): it is
     * bound to that operation's account. Returns false when nothing matches.
     */
    public boolean deviceOnline(String serialNumber, String operationIdOrCode) {
        Operation op = operations.get(String.valueOf(operationIdOrCode));
        if (op == null) {
            op = byCode(operationIdOrCode);
        }
        if (op == null || op.account == null) {
            return false;
        }
        Factory f = null;
        for (Factory candidate : factory.values()) {
            if (candidate.serialNumber.equals(serialNumber)) {
                f = candidate;
            }
        }
        state.addDevice(op.account, serialNumber, f == null ? "2.0.4" : f.firmwareId);
        op.serialNumber = serialNumber;
        return true;
    }

    /** A black-and-white PNG of the text's QR code, size pixels square. */
    static byte[] qrPng(String text, int size) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int w = m.getWidth();
        int h = m.getHeight();
        byte[] raw = new byte[h * (w + 1)];
        for (int y = 0; y < h; y++) {
            raw[y * (w + 1)] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[y * (w + 1) + 1 + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.writeBytes(new byte[] {8, 0, 0, 0, 0}); // 8-bit grey
        chunk(png, "IHDR", ihdr.toByteArray());
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
