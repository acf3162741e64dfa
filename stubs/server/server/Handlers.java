// Stand-in for the company's servers: one part's endpoints (server.<Part>Handlers, named in Server.PARTS).
package server;

import okhttp3.mockwebserver.MockResponse;

public interface Handlers {
    /** The answer to the call, or null when none of this part's endpoints matches it. */
    MockResponse answer(Call call) throws Exception;
}
