/*
 * A report whose body is the client id followed by the payload's fields.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report that carries the client's id along with its payload.
 */
public class ClientIdRequest extends BaseRequest {
    private final Payload mPayload;

    public ClientIdRequest(Context context, PropertiesLoader config, Payload payload) {
        super(context, config);
        mPayload = payload;
    }

    @Override
    protected JSONObject buildBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("clientid", DeviceIdUtils.getClientId(mContext, null));
        // Written after the id, so a payload field named "clientid" would replace it.
        mPayload.writeTo(body);
        return body;
    }
}
