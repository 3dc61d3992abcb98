/*
 * Renders the rows of a cursor as a multi-page PDF route report for Android printing. The
 * constructor estimates the page count from the number of rows and the address lengths. onLayout
 * reports that count to the print framework, and onWrite draws every page, from first to last,
 * into the current PdfDocument and writes it to the destination. Each page gets the header box
 * from createPageHeaders, then the column lines from drawDataColumn, then as many rows as fit. The
 * cursor position, titleBaseLine and LastItem are shared across calls, so each page continues from
 * where the page before it stopped, and pages must be drawn in order.
 */
package in.welsadex.mpostracking.printerutil;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import in.welsadex.mpostracking.helpers.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    Context context;
    /**
     * Rows to print: column 4 is the route address, 5 a timestamp, 6 the route type and 7 the
     * provider. The constructor and drawPage both move its position.
     */
    Cursor DataCur;

    private int pageHeight;

    private int pageWidth;
    /**
     * Made by each layout pass and closed and set to null at the end of each write, so a layout
     * must come before a write or onWrite makes a plain one.
     */
    public PdfDocument myPdfDocument;
    /**
     * Estimated once in the constructor; onLayout reports it and onWrite draws exactly this many
     * pages.
     */
    public int totalpages;
    /**
     * Top and bottom of the outer box, set by createPageHeaders and read by drawDataColumn as the
     * end of the column lines.
     */
    int rectto, rectfr;

    /**
     * Current vertical text position in points; each helper sets or advances it and drawPage
     * places rows from it.
     */
    int  titleBaseLine;
    private String userId,date;
    Canvas canvas;
    Paint paint;
  int leftMargin;

    /**
     * LastItem holds how many rows have been drawn so far, so a later page resumes at that row.
     */
    int LastItem=0,LastLed=0;


    float amt =(float)0.0;

    private HashMap<String,String> stateCode;




    /**
     * The cursor must be open, and column 4 must be non-null in every row, as its length is read
     * here for each row.
     */
    public MyPrintDocumentAdapter(Context context, Cursor DataCur, String date, String userId) {
        this.context = context;
        this.DataCur = DataCur;
        this.userId= userId;
        this.date = date;
        setStateCode();
        int count=0,tot =0;

        // Estimate the extra lines needed for addresses that wrap past 44 characters
        if (DataCur.getCount() > 0) {
            DataCur.moveToFirst();
            for (int i = 0; i < DataCur.getCount(); i++) {
                if (DataCur.getString(4).length() > 44) {
                    // 100/44 is integer division, so a 100-character address adds 2 here; with the
                    // extra 1 per wrapped row added after the loop, it counts as 3 extra lines.
                    count+=Math.ceil(DataCur.getString(4).length()/44);
                    tot++;
                }
                DataCur.moveToNext();
            }
        }
        count = count + tot;
        // Each row takes 20 points, and each extra address line another 20. For example, 50 rows
        // with no wrapping need 1000 points, and 1000/620 rounds up to 2 pages.
        tot =    20 * (DataCur.getCount()) +(20 * count);
        // A page holds 31 rows of 20 points: drawPage puts rows from baseline 144 down to 748.
        totalpages = (int) Math.ceil(Double.valueOf(tot)/620d);
        System.out.println("#### "+count+":"+tot+":"+totalpages);
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        // A fresh document for every layout pass; onWrite draws into it and then closes it.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

           // 595 x 842 points is A4 portrait at 72 points per inch; every page gets this size
           // whatever media is chosen.
           pageHeight = 842;
        pageWidth = 595;

        Log.e("totalpag522251111s", "onWrite: "+totalpages);
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);


        // A cursor with no rows gives totalpages 0, so layout fails and no write follows.
        if (totalpages > 0) {

            PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                    .Builder("print_sales.pdf")
                    .setContentType(
                            PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages);

            PrintDocumentInfo info = builder.build();
            // Passing true marks the content as changed, so the framework asks for a fresh write.
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }

    }

    /**
     * Left edges, in points, of the four table columns; drawDataColumn puts vertical lines at the
     * last three, and the row text starts just right of each edge.
     */
    private int MARGIN_ROUTE_ADDR =40 ;
    private int MARGIN_TIME = 320;
    private int MARGIN_PROVIDER = 375;
    private int MARGIN_ROUTE_TYPE = 435;

    /**
     * With printItemCount 1, integer division gives 1/4 = 0 and 1/6 = 0, so ceil returns 0 in both
     * orientations.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4;

        if(!printAttributes.getMediaSize().isPortrait())
            itemsPerPage = 6;

        int printItemCount = 1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    @Override
    public void onWrite(PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        Log.e("totalpage1111s", "onWrite: "+totalpages);
        // A write with no layout before it (the preview asking for more pages) gets a new
        // document, as the last write closed its own.
        if (myPdfDocument == null) myPdfDocument = new PdfDocument();
        // Every page is written, in order, whatever range was asked for: each page goes on from the
        // row where the page before it stopped, and the print service keeps the pages it asked for.
        pageRanges = new PageRange[]{PageRange.ALL_PAGES};
        // pageInRange is true for each i here, as ALL_PAGES spans 0 to Integer.MAX_VALUE.
        for (int i = 0; i < totalpages; i++) {
            if (pageInRange(pageRanges, i))
            {
                // The page index given to the builder is zero-based; drawPage turns it into a
                // 1-based number.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                PdfDocument.Page page = myPdfDocument.startPage(newPage);


                // On cancel the open page is finished, as close() refuses a document with an open
                // page, and the document is closed and dropped.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }

                // drawPage advances the cursor and LastItem, so this order is what lets each page
                // pick up the next rows.
                drawPage(page,i);
                myPdfDocument.finishPage(page);
            }
        }

        try {
            // The whole PDF goes to a stream on the destination's descriptor; on IOException the
            // failure is reported, and the finally block still closes the document.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));

        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }



        callback.onWriteFinished(pageRanges);
    }








    /**
     * Draws one page: the headers, the column lines, then rows until the next one would pass the
     * bottom limit, plus a right-aligned P.T.O mark when rows remain. Page 1 starts at the first
     * row; later pages skip the LastItem rows already drawn.
     */
    private void drawPage(PdfDocument.Page page,int pagenumber) {


        canvas = page.getCanvas();
        paint= new Paint();
        pagenumber++;

        // Must run before drawDataColumn, which reads the rectto value set here.
        createPageHeaders();

        System.out.println("#### Height : "+titleBaseLine);
        System.out.println("#### recto  : "+rectto);
        leftMargin = 40;
        leftMargin = 40;
        int rowHeight = 20;

            if(pagenumber ==1){
                drawDataColumn();
                // Rows start 20 points below this, at 144, just under the heading underline at
                // 104.
                titleBaseLine = 124;
                amt = (float)0.0;
                if(DataCur.getCount() >0){
                    DataCur.moveToFirst();
                // Holds the vertical offset of the previous row's last wrapped address line, and
                // is 0 after a one-line address.
                int count = 0;

                    for(int i = 0; i < DataCur.getCount() ;i++) {
                        // A row whose address took three lines (offsets 0, 15 and 30) pushes the
                        // next row down 20 + 30 = 50 points.
                        titleBaseLine += rowHeight + count;

                        // A row that does not fit is left for the next page, and LastItem still
                        // counts only the rows drawn.
                        if((titleBaseLine-124) > 624){
                            break;
                        }else {
                            paint.setTextAlign(Paint.Align.LEFT);
                            String addr = DataCur.getString(4);
                            if(addr.length() > 44){
                                // Word-wrap the address into lines of at most 44 characters
                                String sp_string[] = {"","","","","","","","",""};
                                String[]words=addr.split(" ");
                                count = 0;
                                int k =0;
                                for(int j=0;j<words.length;j++)
                                {
                                    // Each word is added with a leading space, so the first line
                                    // begins with a space; a word that would push the line past 44
                                    // characters starts the next slot instead.
                                    String temp=sp_string[k];

                                    temp+=" "+words[j];
                                    if(temp.length()>  44) {
                                        k++;
                                        sp_string[k] =words[j];
                                    }
                                    else
                                        sp_string[k]=temp;
                                }

                                // Non-empty lines are drawn 15 points apart below the row's
                                // baseline, and count ends as the offset of the last one drawn.
                                for(int m=0;m< sp_string.length;m++)
                                {
                                    if(!sp_string[m].toString().trim().equals("")){
                                        count = m*15;
                                        canvas.drawText(sp_string[m], leftMargin +10, titleBaseLine + (count), paint);
                                    }
                                }
                            }else{
                                canvas.drawText(addr, leftMargin +10, titleBaseLine, paint);
                                count = 0;
                            }

                            paint.setTextAlign(Paint.Align.LEFT);
                            // The time is the text after the first 'T' in column 5; time, provider
                            // and route type all sit on the row's first baseline.
                            canvas.drawText(DataCur.getString(5).split("T")[1], MARGIN_TIME +2, titleBaseLine, paint);
                            canvas.drawText(DataCur.getString(7), MARGIN_PROVIDER +2, titleBaseLine, paint);
                            canvas.drawText(DataCur.getString(6), MARGIN_ROUTE_TYPE +2, titleBaseLine, paint);
                            LastItem = i + 1;
                            DataCur.moveToNext();
                        }
                    }
                }
                    // If every row is now drawn, the P.T.O mark appears only when more than one
                    // page was estimated; otherwise rows remain and the mark always appears.
                    titleBaseLine += rowHeight - 8;
                    if(DataCur.getCount() == LastItem) {

                        titleBaseLine += rowHeight;

                        if ((titleBaseLine - 124) > 624) {
                            LastLed = 0;
                        } else {
                            if (totalpages != 1) {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText(" P.T.O ", 513, 810f, paint);
                                paint.setTextAlign(Paint.Align.LEFT);
                            }
                        }
                    }else{
                        paint.setTextAlign(Paint.Align.RIGHT);
                        // Right-aligned at x 513 and y 810, below the outer box, which ends at y
                        // 800.
                        canvas.drawText(" P.T.O ", 513, 810f, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }



            }else{
                if(DataCur.getCount() >0) {
                    int count = 0;
                    // The cursor is rewound here, and the loop below steps it past the LastItem
                    // rows already printed before drawing.
                    DataCur.moveToFirst();
                    drawDataColumn();

                    // Every page except the last estimated one gets the mark, whether or not rows
                    // are left.
                    if(pagenumber < totalpages) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(" P.T.O ", 513, 810f, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }

                    titleBaseLine = 124;
                    if (DataCur.getCount() > LastItem) {
                        for (int i = 0; i < DataCur.getCount(); i++) {
                            // Skip rows already printed on earlier pages
                            if (i < LastItem) {
                                DataCur.moveToNext();
                            } else {
                                // count carries the wrap offset from the previous row on this
                                // page; it starts at 0 on each page.
                                titleBaseLine += rowHeight + count;
                                if ((titleBaseLine - 124) > 624) {
                                    break;
                                } else {
                                    paint.setTextAlign(Paint.Align.LEFT);
                                    String addr = DataCur.getString(4);
                                    if(addr.length() > 44){
                                        String sp_string[] = {"","","","","","","","",""};
                                        String[]words=addr.split(" ");
                                        count = 0;
                                        int k =0;
                                        for(int j=0;j<words.length;j++)
                                        {
                                            String temp=sp_string[k];

                                            temp+=" "+words[j];
                                            if(temp.length()>  44) {
                                                k++;
                                                sp_string[k] =words[j];
                                            }
                                            else
                                                sp_string[k]=temp;
                                        }

                                        for(int m=0;m< sp_string.length;m++)
                                        {
                                            if(!sp_string[m].toString().trim().equals("")){
                                                count = m*15;
                                                canvas.drawText(sp_string[m], MARGIN_ROUTE_ADDR +10, titleBaseLine + (count), paint);
                                            }
                                        }
                                    }else{
                                        // MARGIN_ROUTE_ADDR + 10 is 50, the same x that page 1
                                        // uses with leftMargin + 10.
                                        canvas.drawText(addr, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                                        count = 0;
                                    }
                                    paint.setTextAlign(Paint.Align.LEFT);
                                    canvas.drawText(DataCur.getString(5).split("T")[1], MARGIN_TIME +2, titleBaseLine, paint);
                                    canvas.drawText(DataCur.getString(7), MARGIN_PROVIDER +2, titleBaseLine, paint);
                                    canvas.drawText(DataCur.getString(6), MARGIN_ROUTE_TYPE +2, titleBaseLine, paint);
                                    LastItem = i + 1;
                                    DataCur.moveToNext();
                                }
                            }
                        }
                    } else {
                        // When every row was drawn on earlier pages, this page holds only its
                        // headers and column lines, and the cursor is stepped to its end.
                        amt = (float)0.0;
                        DataCur.moveToFirst();
                        for (int i = 0; i < DataCur.getCount(); i++) {
                            DataCur.moveToNext();
                        }
                    }
                }

                if(DataCur.getCount() <= LastItem+1){
                    paint.setTextAlign(Paint.Align.RIGHT);
                    titleBaseLine += 35;
                    if ((titleBaseLine - 124) > 624) {
                        LastLed = 0;
                    }
                }

            }



            if(pagenumber % 2 == 0){
                paint.setColor(Color.RED);
            }else{
                paint.setColor(Color.GREEN);
            }

            page.getInfo();




    }

    private void drawDataColumn() {

        // Column lines start at 72, the bottom of the name and date strip, and run down to rectto.
        titleBaseLine = 72;

        canvas.drawLine(MARGIN_TIME, titleBaseLine, MARGIN_TIME, rectto, paint);
        canvas.drawLine(MARGIN_PROVIDER, titleBaseLine, MARGIN_PROVIDER, rectto, paint);
        canvas.drawLine(MARGIN_ROUTE_TYPE, titleBaseLine, MARGIN_ROUTE_TYPE, rectto, paint);
        leftMargin = 40;


    }
    /**
     * Lays out the fixed top of each page: the title, the outer box, the user name and date strip,
     * the column headings and their underline. It leaves titleBaseLine at 104 and leftMargin at
     * 40.
     */
    private void createPageHeaders() {

        titleBaseLine =32;

        // Used as the centre x of the title, because the alignment is CENTER.
        leftMargin = 257;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        canvas.drawText("Route Report", leftMargin, titleBaseLine, paint);

        titleBaseLine += 12;

        // The outer box runs from y 44 to 800 and from x 40 to 515, the same frame on every page.
        rectfr = titleBaseLine;
        rectto = rectfr+756;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectfr, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);


        // A 28-point strip across the top of the box, split at x 418 into a user name cell and a
        // date cell.
        canvas.drawLine(40, titleBaseLine + 28, 515, titleBaseLine + 28, paint);
        canvas.drawLine(418, titleBaseLine, 418, titleBaseLine + 28, paint);



        paint.setTextSize(8);
        canvas.drawText("User Name", 44, titleBaseLine + 12, paint);
        paint.setTextSize(9);
        // setFlags replaces all flags, so setFlags(0) also clears anti-aliasing.
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // userId must parse as a decimal int, or Integer.parseInt throws NumberFormatException and
        // the page is not drawn.
        canvas.drawText(Utils.getUserNameofCust(context,Integer.parseInt(userId)), 44, titleBaseLine + 24, paint);
        paint.setFlags(0);


        paint.setTextSize(8);
        canvas.drawText("Date     :", 422, titleBaseLine + 12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);
        canvas.drawText(date, 422, titleBaseLine + 24, paint);
        System.out.println("#### line"+titleBaseLine);

        // The column headings sit at baseline 92, and the line under them is drawn at 104.
        titleBaseLine += 36;
        paint.setFlags(0);
        leftMargin = 40;
        canvas.drawText("Route Address ", leftMargin +10, titleBaseLine + 12, paint);
        canvas.drawText("Time  ", MARGIN_TIME +5, titleBaseLine + 12, paint);
        canvas.drawText("Provider", MARGIN_PROVIDER +5, titleBaseLine + 12, paint);
        canvas.drawText("Route Type", MARGIN_ROUTE_TYPE +5, titleBaseLine +12, paint);

        titleBaseLine += 24;
        canvas.drawLine(40, titleBaseLine, 515, titleBaseLine, paint);
    }


    /**
     * Both ends are inclusive, and page is the zero-based index that onWrite passes.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&

                    (page <= pageRanges[i].getEnd())) {

                return true;

            }
        }

        return false;
    }

    /**
     * Maps each name to its 1-based position as a string, so the first entry maps to "1".
     */
    private void setStateCode(){
        String[] states={"Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi","Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal","Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu","Dadra & Nagar Haveli","Maharashtra","Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"};
        stateCode=new HashMap<String,String>();
        for(int i=0;i<states.length;i++)
            stateCode.put(states[i],(i+1)+"");
    }
}
