// Stand-in for the phone's native conference engine (com.talletia.ucsp.vtcoresdk.jni: the call and conference agents
// that UcspProxy drives): no build of it can be had. It places the call or joins the meeting that the IM engine asks the
// app to run (MeetingEngine, through onCallCapabilityReq) and reports its status through EventCenterNotifier, on its
// own thread, as the engine does: a person called rings and answers after a moment, a meeting is joined at once, a call
// drops or takes up its video when asked, and a hang-up ends either. No media flows. Its other natives keep the empty answer of an instrumented native.
package device;

import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.ConferenceAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.EventCenterNotifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ShadowConfEngine {

    /** The call statuses it reports (EventCenterNotifier.onCallStatus's first argument). */
    static final int RINGING = 1;
    static final int CONNECTED = 2;
    static final int ENDED = 3;
    /** How long the person called takes to answer. */
    static final long ANSWER_MS = 2000;

    private static final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor();
    private static String callId = "";
    private static String number = "";
    private static ScheduledFuture<?> answering;

    private ShadowConfEngine() {
    }

    private static void report(int status, String callNumber, String id) {
        EventCenterNotifier.onCallStatus(status, callNumber, 0, callNumber, id);
    }

    private static synchronized void place(String uri, String id, boolean ring) {
        callId = id;
        number = uri;
        if (ring) {
            engine.execute(() -> report(RINGING, uri, id));
        }
        answering = engine.schedule(() -> report(CONNECTED, uri, id), ring ? ANSWER_MS : 300, TimeUnit.MILLISECONDS);
    }

    private static synchronized void hangUp() {
        if (answering != null) {
            answering.cancel(false);
            answering = null;
        }
        String id = callId;
        String uri = number;
        callId = "";
        engine.execute(() -> report(ENDED, uri, id));
    }

    @Implements(CallAgentNative.class)
    public static class CallAgent {

        /** Scene 2 calls a person, who answers after a moment; scene 1 joins the meeting of that number. */
        @Implementation
        protected static void createCall(int name, int type, String id, String dis, String aCallingNum, String sessionId) {
            place(id, sessionId, name == 2);
        }

        @Implementation
        protected static void hangupAllCall() {
            hangUp();
        }

        /** The video dropped: the call goes on in audio. */
        @Implementation
        protected static void video2Audio() {
            engine.execute(() -> EventCenterNotifier.onAvChangeResult(0, 1));
        }

        /** The video taken up: the call goes on in video. */
        @Implementation
        protected static void convertAudioToVideo() {
            engine.execute(() -> EventCenterNotifier.onAvChangeResult(0, 2));
        }
    }

    @Implements(ConferenceAgentNative.class)
    public static class ConferenceAgent {

        /** A new meeting (an instant one): the user is in it at once. */
        @Implementation
        protected static void createConference(String prefix, int conferenceType, String startTime, String duration,
                String aConfPsw, String aGuestPsw, String countryAreaNum) {
            place(countryAreaNum, aGuestPsw, false);
        }

        @Implementation
        protected static void endConference(String id) {
            hangUp();
        }
    }
}
