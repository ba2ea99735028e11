/*
 * Checks that a DRM source reaches the license server exactly as configured. First, the source
 * built from a DRM token map must yield a media item whose DRM configuration carries the scheme,
 * license URL and headers. Then the player loads an HLS playlist with a SAMPLE-AES-CTR key tag and
 * must send one POST to a local HTTP server. That request must carry the token header, the
 * builder's user agent and the header the network interceptor adds. The nested shadow lets a
 * MediaDrm session open and produce a key request. The server records each request as one line and
 * answers every request with the same three-byte body.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.MediaDrm;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.sun.net.httpserver.HttpServer;
import com.telrorix.shield.drm.entity.ActionToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrmTest.ShadowWidevine.class)
public class DrmTest {
    /** Robolectric's MediaDrm opens no session: this one opens one and asks for a key. */
    @Implements(MediaDrm.class)
    public static class ShadowWidevine {
        /**
         * The real MediaDrm this shadow belongs to; getPlaybackComponent passes it to the
         * component's constructor.
         */
        @RealObject
        private MediaDrm drm;

        @Implementation
        protected byte[] openSession() {
            // A fixed one-byte session id; getPlaybackComponent and getKeyRequest take the id back
            // as given.
            return new byte[] {1};
        }

        @Implementation
        protected MediaDrm.PlaybackComponent getPlaybackComponent(byte[] sessionId) {
            // Built by reflection from the real MediaDrm and the session id the caller passes.
            return ReflectionHelpers.callConstructor(MediaDrm.PlaybackComponent.class,
                    ClassParameter.from(MediaDrm.class, drm), ClassParameter.from(byte[].class, sessionId));
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
                                                    HashMap<String, String> optionalParameters) {
            // Built by reflection; mData holds the challenge bytes, which become the body the
            // player sends with the license request.
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", "challenge".getBytes());
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }
    }

    @Test
    public void licenseRequestGoesToTheTokensServerWithItsHeaders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        // Synchronized because the server's handler adds to it on the HttpServer's dispatch thread
        // while the test thread polls it in runUntil.
        List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
        // Port 0 makes the system pick a free port, read back on the license URL line; a backlog
        // of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // One line per request as "method URI token user-agent intercepted"; a missing header
            // prints as null, so the final assertion fails if any of the three is absent.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token")
                    + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " " + exchange.getRequestHeaders().getFirst("X-Intercepted"));
            // Content length 3 matches the three bytes of "key" written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("key".getBytes());
            exchange.close();
        });
        server.start();
        String license = "http://127.0.0.1:" + server.getAddress().getPort() + "/license";

        // The decoder and the s.aac segment let the player parse and prepare the playlist's one
        // 2.048 s segment.
        TestMedia.installAacDecoder();
        TestMedia.adtsSegment(dir);
        File playlist = TestMedia.write(new File(dir, "drm.m3u8"), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-KEY:METHOD=SAMPLE-AES-CTR,KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\",KEYFORMATVERSIONS=\"1\","
                + "URI=\"data:text/plain;base64,AAAAMnBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAABIiCnRlc3QtdmlkZW9I49yVmwY=\"\n"
                + "#EXTINF:2.048,\ns.aac\n#EXT-X-ENDLIST\n");
        // The licensingServerUrl entry becomes the license URI and is not sent as a header;
        // X-Token is the only header, as the assertions below require.
        Map<String, String> drm = Map.of("licensingServerUrl", license, "X-Token", "abc");
        Source source = new SourceBuilder().setUrl(Uri.fromFile(playlist).toString())
                .setDrmParams(ActionToken.fromJson(new com.google.gson.Gson().toJson(drm))).build();
        MediaItem.DrmConfiguration config = source.getMediaItem().localConfiguration.drmConfiguration;
        assertEquals(C.WIDEVINE_UUID, config.scheme);
        assertEquals(Uri.parse(license), config.licenseUri);
        assertEquals(Map.of("X-Token", "abc"), config.licenseRequestHeaders);

        List<DorisPlayerEvent.Event> events = new ArrayList<>();
        ExoDoris player = new ExoDorisBuilder(context).setUserAgent("DorisTest/1")
                .setNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Intercepted", "yes").build()))
                .build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent e) {
                events.add(e.event);
            }

            @Override
            public void onAdEvent(DorisAdEvent e) {
            }
        });
        player.load(source);
        try {
            // the player takes it as far as the license request; without a DRM module playback then fails
            TestMedia.runUntil(() -> !requests.isEmpty() && events.contains(DorisPlayerEvent.Event.ERROR));
        } finally {
            // Done in finally so the server stops and the player is released even when runUntil
            // fails its timeout assertion.
            server.stop(0);
            player.release();
        }
        // Exactly one request: method POST, path /license, token abc, the builder's user agent,
        // and the interceptor's header.
        assertEquals(List.of("POST /license abc DorisTest/1 yes"), requests);
    }
}
