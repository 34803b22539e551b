/*
 * Lists the three outcomes of loading a PDF: no file, a file to display (with an optional asset
 * name), or a file ready to download.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import java.io.File

sealed class ViewPDFDataState {
    object NoPDFFound : ViewPDFDataState()
    data class PDFForDisplayLoaded(val pdfFile: MediaWithFile, val assetPdfFilename: String?) : ViewPDFDataState()
    data class PDFForDownloadReady(val filePublicName: String?, val mimeType: String?, val pdfFile: File) : ViewPDFDataState()

}
