/*
 * Stand-in for the IMA SDK (Google Interactive Media Ads) and its ad servers: ad decisions, VAST
 * documents and DAI stream requests. The SDK is not served by Maven Central and its servers can't
 * be reached from here, so this plain stand-in answers the player's requests itself: an ad tag by
 * reading the VAST document at the tag's URL (a file or a local server) for its ads' media files,
 * and a DAI stream request by handing back the content stream it is given. Like the SDK, it answers
 * later, on the main thread.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ImaSdk {
    /** The stream requests answered so far, latest last. */
    public static final List<StreamRequest> streamRequests = new CopyOnWriteArrayList<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImaSdk() {
    }

    /** An ad of a VAST document: its id and media file. */
    public static final class Ad {
        public final String id;
        public final String mediaUrl;

        Ad(String id, String mediaUrl) {
            this.id = id;
            this.mediaUrl = mediaUrl;
        }
    }

    /** A DAI stream request: a live stream by asset key, or a VOD stream by content source and video id. */
    public static final class StreamRequest {
        public String assetKey;
        public String contentSourceId;
        public String videoId;
        public String authToken;
        public String language;
        public String contentUrl;
        public Map<String, String> adTagParameters;
    }

    public interface Callback<T> {
        /** Either the answer or the error is null. */
        void onAnswer(T answer, IOException error);
    }

    /** Answers with the ads of the VAST document at the tag's URL, in their order. */
    public static void requestAds(String adTagUrl, Callback<List<Ad>> callback) {
        new Thread(() -> {
            List<Ad> ads = new ArrayList<>();
            IOException error = null;
            try (InputStream in = new URL(adTagUrl).openStream()) {
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("Ad");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element ad = (Element) nodes.item(i);
                    NodeList media = ad.getElementsByTagName("MediaFile");
                    if (media.getLength() > 0) {
                        // This stub takes the first MediaFile; the IMA SDK chooses among them by
                        // type and bitrate.
                        String url = media.item(0).getTextContent().trim();
                        ads.add(new Ad(ad.getAttribute("id"), new URL(new URL(adTagUrl), url).toString()));
                    }
                }
                if (ads.isEmpty()) {
                    throw new IOException("No ads in the VAST response of " + adTagUrl);
                }
            } catch (IOException e) {
                error = e;
            } catch (Exception e) {
                error = new IOException("Malformed VAST response of " + adTagUrl, e);
            }
            final IOException answerError = error;
            mainHandler.post(() -> callback.onAnswer(answerError == null ? ads : null, answerError));
        }).start();
    }

    /** Answers with the URL of the stream: the content stream of the request. */
    public static void requestStream(StreamRequest request, Callback<String> callback) {
        mainHandler.post(() -> {
            if (request.assetKey == null && (request.contentSourceId == null || request.videoId == null)) {
                callback.onAnswer(null, new IOException("A stream request needs an asset key, or a content source and video id"));
                return;
            }
            streamRequests.add(request);
            callback.onAnswer(request.contentUrl, null);
        });
    }

    /** The ad tag parameters of the stream's next ad decisions. */
    public static void replaceAdTagParameters(StreamRequest request, Map<String, String> adTagParameters) {
        request.adTagParameters = adTagParameters;
    }
}
