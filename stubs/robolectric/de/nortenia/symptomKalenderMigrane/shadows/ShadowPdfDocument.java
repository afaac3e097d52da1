/*
 * Stand-in for android.graphics.pdf.PdfDocument under Robolectric, whose natives it lacks;
 * robolectric.properties registers it for every run. Each page is a white Bitmap-backed Canvas
 * (twice the page size in points, so text stays legible); writeTo puts each finished page as an
 * image on a page of the same size of a real PDF, written with Apache PDFBox.
 */
package de.nortenia.symptomKalenderMigrane.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final int SCALE = 2;

    private final List<PdfDocument.PageInfo> _pages = new ArrayList<>();
    private final List<Bitmap> _bitmaps = new ArrayList<>();
    private PdfDocument.Page _currentPage;
    private Bitmap _currentBitmap;
    private boolean _closed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (_closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (_currentPage != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        // A null pageInfo fails here with a NullPointerException, where Android's PdfDocument
        // throws IllegalArgumentException first.
        _currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth() * SCALE, pageInfo.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        _currentBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(_currentBitmap);
        canvas.scale(SCALE, SCALE);
        _currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return _currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // A null page throws IllegalStateException here, where Android's PdfDocument throws
        // IllegalArgumentException; this stub also runs finishPage after close, which Android
        // rejects.
        if (page == null || page != _currentPage) {
            throw new IllegalStateException("invalid page");
        }
        _pages.add(page.getInfo());
        _bitmaps.add(_currentBitmap);
        _currentPage = null;
        _currentBitmap = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(_pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // Android's PdfDocument also throws when a started page is not yet finished; this stub
        // writes only the finished pages and leaves the open one out.
        if (_closed) {
            throw new IllegalStateException("document is closed!");
        }
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < _pages.size(); i++) {
                Bitmap bitmap = _bitmaps.get(i);
                BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_RGB);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());

                PDRectangle size = new PDRectangle(_pages.get(i).getPageWidth(), _pages.get(i).getPageHeight());
                PDPage page = new PDPage(size);
                document.addPage(page);
                PDImageXObject pdfImage = LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(pdfImage, 0, 0, size.getWidth(), size.getHeight());
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        _closed = true;
    }
}
