// Stand-in for the PDF viewer, whose served package renders through pdfium's native Android
// libraries, which do not load on the JVM: it renders nothing, it only tells how many bytes of
// document it was given.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {

        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            setText("PDF carregado: " + bytes.length + " bytes");
        }
    }
}
