/*
 * Parses a ManagerTakeup JSON reply into a ManagerTaskupResponse and passes it to the base
 * handler's success or failure path. A Gson instance is built for each parse. It registers
 * TakeupResultJsonAdapter for the result payload and honours per-direction @Expose flags.
 * Malformed input becomes a null response, which dataTypeChange treats as a failure.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.util.LogTag;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class ManagerTakeupResponseHandler extends CalendarResponseHandler<ManagerTaskupResponse> {

    private static void configureExposeStrategies(GsonBuilder builder) {
        builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                return expose != null && !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                return expose != null && !expose.deserialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
    }

    /**
     * Returns null instead of throwing when the JSON is malformed or does not fit clazz. The raw
     * text is logged with the error.
     */
    private <T extends BaseHttpResponse> T parseResponse(Class<T> clazz, String json) {
        // Binding the adapter to TakeupResult makes the generic data field of the response go
        // through TakeupResultJsonAdapter instead of reflection.
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(TakeupResult.class, new TakeupResultJsonAdapter());
        configureExposeStrategies(builder);
        Gson gson = builder.create();
        T response = null;
        try {
            response = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("JsonUtil", json + " 无法转换为 " + clazz.getName() + " 对象!", e);
        }
        return response;
    }

    /**
     * A null parse result is passed to handleFailure as null, so the failure path must accept a
     * null response.
     */
    @Override
    public void dataTypeChange(String data) {
        ManagerTaskupResponse reponse = null;
        try {
            reponse = parseResponse(ManagerTaskupResponse.class, data);
            if (reponse != null && reponse.getSuccessful()) {
                handleSuccess(reponse);
            } else {
                handleFailure(reponse);
            }
        } catch (Exception e) {
            // This also catches an exception thrown inside handleSuccess. handleFailure then runs
            // with the already parsed response, so one reply can reach both paths.
            LogTag.handleException(getRequestTag() + " dataTypeChange error" + data, e);
            handleFailure(reponse);
        }
    }
}
