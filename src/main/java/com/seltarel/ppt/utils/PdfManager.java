/*
 * Builds PDF files from a list of image paths with iText, one image per page. createPdf uses the
 * default page size and the white-background page event, and fits each image inside A4 less 20
 * points per side before centring it at an absolute position. Pdf uses A4 with 20-point margins
 * and scales each image by a percentage from getPercent2. It returns the file, or deletes it and
 * returns null when writing failed. getPercent gives a percentage based on the longer side.
 */
package com.seltarel.ppt.utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfManager {

    public static void createPdf(String dest,List<String> images) throws IOException, DocumentException {
        File pdfFile = new File(dest);
        if (!pdfFile.exists()) {
            // 只创建所在目录，目标路径本身要留给输出流写文件
            File parent = pdfFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        Document document = new Document();
        PdfWriter writer=PdfWriter.getInstance(document, new FileOutputStream(dest));
        writer.setPageEvent(new PdfBackground());
        document.open();


        for (int i = 0; i < images.size(); i++) {
            document.newPage();
            Image image = Image.getInstance(images.get(i));
            //按页面比例缩放
            image.scaleToFit(PageSize.A4.getWidth()-20, PageSize.A4.getHeight()-20);
            // Centres the scaled image: an image scaled to 575 points wide on the 595-point A4
            // width gets x = (595 - 575) / 2 = 10, and y is worked out the same way.
            image.setAbsolutePosition((PageSize.A4.getWidth() -  image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
            document.add(image);
        }
        document.close();
    }

    public static File Pdf(ArrayList<String> imagelist,String path) {
        Document document = new Document(PageSize.A4, 20, 20, 20, 20);
        FileOutputStream out = null;
        boolean done = false;
        try {
            out = new FileOutputStream(path);
            PdfWriter.getInstance(document, out);
            document.open();
            for (int i = 0; i < imagelist.size(); ++i) {
                document.newPage();
                Image image = Image.getInstance(imagelist.get(i));
                // The scale depends only on the width: a 1060-wide image gives round(530 / 1060 *
                // 100) = 50, and 53 percent is then applied.
                int percent = getPercent2(image.getHeight(), image.getWidth());
                image.setAlignment(Image.MIDDLE);
                image.scalePercent(percent+3);// 表示是原来图像的比例;
                document.add(image);
            }
            document.close();
            // Set only after close returns, so any exception above leaves it false and the file is
            // removed below.
            done = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A page that failed leaves the document open: its file is released here.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File file = new File(path);
        // A PDF that failed part way is no PDF: the partial file goes.
        if (!done || !file.exists()) {
            file.delete();
            file.deleteOnExit();
            return null;
        }


        return file;
    }

    /**
     * @param h 图片高度
     * @param w 图片宽度
     * @return 获取等比缩放的比例
     */
    public static int getPercent(float h, float w) {
        int p = 0;
        float p2 = 0.0f;
        // The longer side picks the scale: h = 594 and w = 400 give round(297 / 594 * 100) = 50.
        if (h > w) {
            p2 = 297 / h * 100;
        } else {
            p2 = 210 / w * 100;
        }
        p = Math.round(p2);
        return p;
    }

    public static int getPercent2(float h, float w) {
        int p = 0;
        p = Math.round((530 / w) * 100);
        return p;
    }
}
