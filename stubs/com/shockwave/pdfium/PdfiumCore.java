// Stand-in for the native part of pdfium-android (com.shockwave.pdfium.PdfiumCore), a renderer whose native library
// does not load on the JVM: the members the PDF viewer (android-pdf-viewer) calls, done with Apache PDFBox. It takes the
// place of the library's own PdfiumCore (the project's classes come first on the class path); the library's other
// classes (PdfDocument, Size, SizeF) stay.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Opens PDF documents, gives their pages' sizes, links and outline, and renders a page into a Bitmap. */
public class PdfiumCore {
    private static final Object lock = new Object();

    private final int mCurrentDpi;
    private final Map<PdfDocument, PDDocument> mDocuments = new HashMap<>();

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the whole file (the descriptor stays open until closeDocument). */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        synchronized (lock) {
            mDocuments.put(document, Loader.loadPDF(data, password));
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return pdf(doc).getNumberOfPages();
        }
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            pdf(doc).getPage(pageIndex);
            // The page index stands in for the native page pointer the library's openPage stores
            // and returns; no page is loaded or kept open here.
            doc.mNativePagesPtr.put(pageIndex, (long) pageIndex);
            return pageIndex;
        }
    }

    /** The page's size in pixels at the screen's density (its crop box, turned by its rotation). */
    public Size getPageSize(PdfDocument doc, int index) {
        synchronized (lock) {
            float[] points = pointSize(pdf(doc).getPage(index));
            return new Size((int) (points[0] * mCurrentDpi / 72), (int) (points[1] * mCurrentDpi / 72));
        }
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY, at (startX, startY) of the bitmap on a white ground; the rest
     * of the bitmap stays as it was.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // Unlike the library, which renders through the pointer openPage stored for this page,
        // this stub reads the page straight from the document, so openPage need not come first.
        synchronized (lock) {
            PDDocument pdf = pdf(doc);
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            Graphics2D g = image.createGraphics();
            try {
                g.setBackground(Color.WHITE);  // PDFBox clears the page's area with it
                g.translate(startX, startY);
                float[] points = pointSize(pdf.getPage(pageIndex));
                PDFRenderer renderer = new PDFRenderer(pdf);
                renderer.setAnnotationsFilter(annotation -> renderAnnot);
                renderer.renderPageToGraphics(pageIndex, g, drawSizeX / points[0], drawSizeY / points[1]);
            } catch (IOException e) {
                throw new IllegalStateException("page " + pageIndex + " could not be rendered", e);
            } finally {
                g.dispose();
            }
            image.getRGB(0, 0, width, height, pixels, 0, width);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                PDDocument pdf = mDocuments.remove(doc);
                if (pdf != null) pdf.close();
                if (doc.parcelFileDescriptor != null) doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
            doc.mNativePagesPtr.clear();
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        synchronized (lock) {
            PDDocumentInformation info = pdf(doc).getDocumentInformation();
            PdfDocument.Meta meta = new PdfDocument.Meta();
            meta.title = info.getTitle();
            meta.author = info.getAuthor();
            meta.subject = info.getSubject();
            meta.keywords = info.getKeywords();
            meta.creator = info.getCreator();
            meta.producer = info.getProducer();
            meta.creationDate = info.getCustomMetadataValue("CreationDate");
            meta.modDate = info.getCustomMetadataValue("ModDate");
            return meta;
        }
    }

    /** The document's outline: each entry's title, page and children. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        synchronized (lock) {
            List<PdfDocument.Bookmark> topLevel = new ArrayList<>();
            PDDocument pdf = pdf(doc);
            PDOutlineNode outline = pdf.getDocumentCatalog().getDocumentOutline();
            if (outline != null) addBookmarks(topLevel, pdf, outline);
            return topLevel;
        }
    }

    private void addBookmarks(List<PdfDocument.Bookmark> list, PDDocument pdf, PDOutlineNode parent) {
        for (PDOutlineItem item : parent.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            try {
                PDPage page = item.findDestinationPage(pdf);
                bookmark.pageIdx = page == null ? 0 : pdf.getPages().indexOf(page);
            } catch (IOException e) {
                bookmark.pageIdx = 0;
            }
            list.add(bookmark);
            addBookmarks(bookmark.getChildren(), pdf, item);
        }
    }

    /** The page's link annotations: bounds in page coordinates (top above bottom), target page or URI. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            List<PdfDocument.Link> links = new ArrayList<>();
            PDDocument pdf = pdf(doc);
            try {
                for (PDAnnotation annotation : pdf.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) continue;
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle r = link.getRectangle();
                    PDAction action = link.getAction();
                    PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    if (dest instanceof PDNamedDestination)
                        dest = pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                    Integer destPage = dest instanceof PDPageDestination ? ((PDPageDestination) dest).retrievePageNumber() : null;
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()),
                            destPage != null && destPage >= 0 ? destPage : null, uri));
                }
            } catch (IOException e) {
                return links;
            }
            return links;
        }
    }

    /** Maps a rectangle in page coordinates to the page drawn at (startX, startY) with the given size (rotate 0). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        // The rotate argument is ignored here, while the library passes it to pdfium's
        // page-to-device mapping. Like rendering, this stub also works without a prior openPage.
        synchronized (lock) {
            PDRectangle box = pdf(doc).getPage(pageIndex).getCropBox();
            float scaleX = sizeX / box.getWidth(), scaleY = sizeY / box.getHeight();
            return new RectF(startX + (coords.left - box.getLowerLeftX()) * scaleX,
                    startY + (box.getUpperRightY() - coords.top) * scaleY,
                    startX + (coords.right - box.getLowerLeftX()) * scaleX,
                    startY + (box.getUpperRightY() - coords.bottom) * scaleY);
        }
    }

    private PDDocument pdf(PdfDocument doc) {
        PDDocument pdf = mDocuments.get(doc);
        if (pdf == null) throw new IllegalStateException("document closed");
        return pdf;
    }

    private static float[] pointSize(PDPage page) {
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        return turned ? new float[] { box.getHeight(), box.getWidth() } : new float[] { box.getWidth(), box.getHeight() };
    }
}
