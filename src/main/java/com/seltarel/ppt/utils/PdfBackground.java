/*
 * Page event that runs as each page ends. It first fills the whole page with white on the layer
 * beneath the content, then draws a white box border 10 units wide on the content layer. Every
 * page of a writer this event is set on gets a white background and a white frame.
 */
package com.seltarel.ppt.utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class PdfBackground extends PdfPageEventHelper {
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte under = writer.getDirectContentUnder();
        Rectangle rect = document.getPageSize();
        under.setColorFill(BaseColor.WHITE);
        under.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
        under.fill();

        PdfContentByte cb = writer.getDirectContent();
        Rectangle rectangle = document.getPageSize();
        rectangle.setBorder(Rectangle.BOX);
        rectangle.setBorderWidth(10);
        rectangle.setBorderColor(BaseColor.WHITE);
        rectangle.setUseVariableBorders(true);
        cb.rectangle(rectangle);
    }


}
