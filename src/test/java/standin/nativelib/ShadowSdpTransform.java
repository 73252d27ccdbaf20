// Stand-in for the native SDP compressor (liba4x_sdp_transform): see README, "Stand-ins".
package standin.nativelib;

import com.a4x.player.internal.SdpTransform;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** "Compresses" an SDP into {"sdp": text} and back; null on bad input, as the player expects of a failure. */
@Implements(SdpTransform.class)
public class ShadowSdpTransform {
    /**
     * A null SDP gives null, not a wrapped null. JSON escaping carries line breaks and quotes, so
     * unwrap returns the exact text that was passed in.
     */
    private static String wrap(String sdp) {
        try {
            return sdp == null ? null : new JSONObject().put("sdp", sdp).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String unwrap(String json) {
        try {
            // A null input, text that is not a JSON object, or an object without an "sdp" key all
            // give null.
            return json == null ? null : new JSONObject(json).optString("sdp", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Offers and answers share one format, so either decompress method accepts the output of
     * either compress method.
     */
    @Implementation
    protected static String compressOfferToJson(String offerSdp) {
        return wrap(offerSdp);
    }

    @Implementation
    protected static String compressAnswerToJson(String answerSdp) {
        return wrap(answerSdp);
    }

    @Implementation
    protected static String decompressOfferToSdp(String compressedOffer) {
        return unwrap(compressedOffer);
    }

    /**
     * offerSdp is not used; the answer is rebuilt from its own JSON alone.
     */
    @Implementation
    protected static String decompressAnswerToSdp(String compressedAnswer, String offerSdp) {
        return unwrap(compressedAnswer);
    }
}
