package com.evsanor.pressreader.android.reading.nativeflow

/** The page document an article list belongs to, when it is shown next to the pages. */
interface PdfDocumentController
