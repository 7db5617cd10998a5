/*
 * Lets Picasso load SVG images. svgUri wraps a real URL in an svg-scheme URI, canHandleRequest
 * claims those URIs, and load fetches, parses and renders the SVG into a transparent bitmap sized
 * from its view box.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.caverock.androidsvg.SVG;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.net.URLEncoder;

public class SvgRequestHandler extends RequestHandler {

    public static String svgUri(String url) {
        // Encoding keeps the inner URL's own query intact as a single parameter, which
        // getQueryParameter decodes in load.
        return "svg://?url=" + URLEncoder.encode(url);
    }

    @Override
    public boolean canHandleRequest(final Request request) {
        return "svg".equals(request.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(final Request request, final int networkPolicy) throws IOException {
        try {
            final String url = request.uri.getQueryParameter("url");
            final SVG svg = SVG.getFromInputStream(ApiClient.createApi().request(url).execute().body().byteStream());

            // Used when the SVG has no view box.
            double width = 100.00;
            double height = 100.00;

            if (svg.getDocumentViewBox() != null) {
                width = svg.getDocumentViewBox().width();
                height = svg.getDocumentViewBox().height();
            }

            // Fractional sizes round up; a 320.4 by 320.4 view box gives a 321 by 321 bitmap.
            final Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            svg.renderToCanvas(canvas);

            return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.NETWORK);
        } catch (final Exception e) {
            throw new IOException(e);
        }
    }

}
