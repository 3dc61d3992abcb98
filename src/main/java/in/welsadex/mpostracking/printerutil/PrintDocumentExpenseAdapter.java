/*
 * Draws a list of expense entries as a paginated PDF report for the Android print framework, with
 * a title, a user and date band, and a table of category, address, date-time, amount and remarks.
 * The constructor estimates the page count from the number of rows and the extra lines that long
 * addresses wrap to. onLayout reports that count, and onWrite then draws each page in order
 * through drawPage, which calls createPageHeaders and drawDataColumn before laying out rows. The
 * fields canvas, paint and titleBaseLine are shared drawing state, reset for each page. LastItem
 * carries the index of the next undrawn row from one page to the next.
 */
package in.welsadex.mpostracking.printerutil;

import android.content.Context;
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
import in.welsadex.mpostracking.network.APIResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PrintDocumentExpenseAdapter extends PrintDocumentAdapter {
    Context context;
    public PdfDocument myPdfDocument;
    /**
     * rectfr and rectto are the top and bottom of the outer box, set by createPageHeaders to 44
     * and 800. titleBaseLine is the shared vertical cursor that every drawing step reads and
     * moves.
     */
    int rectfr,rectto,titleBaseLine,leftMargin;
    /**
     * LastItem is the index of the next row to draw. It survives between drawPage calls, so a page
     * continues where the previous one stopped.
     */
    int LastItem = 0;
    int LastLed = 0;
    /**
     * The constructor replaces this starting value with its own estimate.
     */
    public  int totalpages = 4;
    private int pageHeight;
    private int pageWidth;
    Paint paint;
    Canvas canvas;
    private String date,toDate;
    float  amt = 0;
    private String userId;
    /**
     * These are x positions in points of the table's vertical dividers. MARGIN_CATEGORY is the
     * box's left edge, MARGIN_PROVIDER separates Date,Time from Amount, and MARGIN_ROUTE_TYPE
     * separates Amount from Remarks.
     */
    private int MARGIN_ROUTE_ADDR =100,MARGIN_CATEGORY=40,MARGIN_TIME = 290,MARGIN_PROVIDER = 375,MARGIN_ROUTE_TYPE = 415;
    private HashMap<String, String> stateCode;
    /**
     * Rows are printed in list order. Drawing calls length() and replace on the location and
     * entryTime fields, so a null value there throws during drawing.
     */
    ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> DataCur;
    /**
     * DataCur must not be null, because size() is called on it straight away. user_id must parse
     * as an int, because createPageHeaders passes it through Integer.parseInt.
     */
    public PrintDocumentExpenseAdapter(Context context,ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> DataCur, String Date, String toDate,String user_id) {
        this.context = context;
        this.DataCur = DataCur;
        this.userId=user_id;
        date = Date;
        this.toDate = toDate;
        setStateCode();

        int rows =0,extraLines = 0;
        int totalHeight = 0;

        // Count the extra lines needed by wrapped long addresses
        if(DataCur.size()>0){
            for (int i=0;i<DataCur.size();i++){
                if(DataCur.get(i).location.length()>44) {
                    // The division is on ints, so Math.ceil gets an already truncated value. A
                    // 45-character address adds 1 to rows and 45 / 44 = 1 to extraLines, so it
                    // counts as two extra 20-point rows beyond its own.
                    extraLines += Math.ceil(DataCur.get(i).location.length() / 44);
                    rows ++;
                }
            }
        }

        totalHeight = (rows+extraLines)*20;
        // Every entry also gets its own 20-point row, whether or not it wraps.
        totalHeight +=DataCur.size()*20;
        // This is floating division, so a partial page counts as a full one. A page holds 31 rows of
        // 20 points (baselines 144 to 748). For example, 30 rows with 5 addresses of 100 characters
        // give rows 5 and extraLines 10, so totalHeight is (15 + 30) * 20 = 900, and ceil(900 / 620)
        // gives 2 pages. An empty list gives 0 pages, and onLayout then reports failure.
        totalpages = (int) Math.ceil(Double.valueOf(totalHeight) / 620);
        System.out.println("#### " + (rows + extraLines) + ":" + totalHeight + ":" + totalpages);
    }
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        // A fresh document is built on every layout pass, because onWrite closes the previous one.
        // A write with no layout before it makes its own.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);


        // These are A4 dimensions in points, 595 by 842, and each page in onWrite is built at this
        // size.
        pageHeight = 842;
        pageWidth = 595;
        Log.e("totalpag522251111s", "onWrite: "+totalpages);
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);

        // totalpages is still the value the constructor worked out from the rows.
        if (totalpages> 0) {
            // The builder's name is the document name given to the print framework.
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("print_sales.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Passing true tells the framework that the content changed, so it goes on to call
            // onWrite.
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        // The media size's orientation chooses the per-page item count: 4 in portrait, 6 in
        // landscape.
        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of print items
        int printItemCount = 1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        Log.e("totalpage1111s", "onWrite: "+totalpages);
        if (myPdfDocument == null) myPdfDocument = new PdfDocument();
        // Pages are drawn in ascending order because drawPage continues from the LastItem left by
        // the previous page, so every page is written whatever range was asked for; the print
        // service keeps the pages it asked for.
        pages = new PageRange[]{PageRange.ALL_PAGES};

        for (int i = 0; i < totalpages; i++) {
            if (pageInRange(pages, i)) {
                // Page numbers are 0-based here, and drawPage turns them into 1-based numbers for
                // its own checks.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();

                PdfDocument.Page page = myPdfDocument.startPage(newPage);

                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    // The open page is finished, as close() refuses a document with an open page,
                    // and the document is closed and cleared.
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }
                drawPage(page,i);
                myPdfDocument.finishPage(page);
            }
        }
        try {
            // writeTo streams every finished page to the descriptor the framework supplied.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // This runs on success and on failure, so the next layout pass always builds a new
            // document.
            myPdfDocument.close();
            myPdfDocument = null;
        }
        // The written range reported is ALL_PAGES, because the requested ranges were replaced
        // above.
        callback.onWriteFinished(pages);
    }


    private void drawPage(PdfDocument.Page page,int pageInd) {
        canvas = page.getCanvas();
        paint = new Paint();
        // pageInd becomes 1-based so it can be compared with totalpages.
        pageInd +=1;

        // createPageHeaders must run first, because it sets rectto, which drawDataColumn uses as
        // the bottom of its lines.
        createPageHeaders();
        leftMargin = 40;
        System.out.println("#### Height : " + titleBaseLine);
        System.out.println("#### recto  : " + rectto);
        leftMargin = 40;
        // The first page always starts at row 0 whatever LastItem holds, so a second write of the
        // document starts the rows again.
        if (pageInd == 1) {
            drawDataColumn();

            titleBaseLine = 124;
            amt = 0.0f;
if(DataCur.size() >0) {
        int extraHeight = 0;
        for (int k = 0;k < DataCur.size(); k++){
            // The baseline moves 20 points plus the height of the previous row's extra wrapped
            // lines. For example, an address wrapped to 3 lines leaves extraHeight 30, so the next
            // row sits 50 points lower.
            titleBaseLine =  titleBaseLine + 20+extraHeight;

            // The limit 624 below the first row allows the 31 rows the constructor counts per
            // page. LastItem is set after each drawn row, so the row that does not fit is the first
            // one drawn on the next page.
            if (titleBaseLine - 124 > 624) {
                break;
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                String location = DataCur.get(k).location;
                extraHeight = 0;

                if(location.length()>44){
                    // Wrap the address into lines of at most 44 characters
                    String[] addr = {"","","","","","","","",""};
                    String[] words = location.split(" ");
                    int row = 0;

                    for (int i=0;i<words.length;i++){
                        // addr[0] starts empty, so the first line gets a leading space. When
                        // adding a word would make the line longer than 44 characters, that word
                        // starts the next slot instead. A single word longer than 44 still sits
                        // alone in its slot.
                        String line = addr[row]+" "+words[i];
                        if(line.length()>44){row++; addr[row] = words[i];}
                        else addr[row] = line;
                    }
                    for (int ik=0;ik<addr.length;ik++){
                        if(!addr[ik].toString().trim().equals("")) {
                            // extraHeight ends as ik * 15 for the last non-empty slot. Wrapped
                            // lines are 15 points apart, and the next row's baseline adds this
                            // value.
                            extraHeight = ik * 15;
                            canvas.drawText(addr[ik], MARGIN_ROUTE_ADDR + 10, titleBaseLine + extraHeight, paint);
                        }
                    }

                } else{
                    canvas.drawText(location, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                }
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(DataCur.get(k).expenseCategory, MARGIN_CATEGORY + 2, titleBaseLine, paint);
                // Each "T" in the entry time becomes a comma, which matches the "Date,Time"
                // heading.
                canvas.drawText(DataCur.get(k).entryTime.replace("T",","), MARGIN_TIME+ 2, titleBaseLine, paint);

                paint.setTextAlign(Paint.Align.RIGHT);
                // Right alignment makes amounts end 2 points left of the divider at 415, so they
                // line up in the Amount column.
                canvas.drawText(DataCur.get(k).expenseAmount, MARGIN_ROUTE_TYPE -2, titleBaseLine, paint);

                paint.setTextAlign(Paint.Align.LEFT);

                canvas.drawText(DataCur.get(k).remarks, MARGIN_ROUTE_TYPE +2, titleBaseLine, paint);
                LastItem = k + 1;
            }
        }
}
            // This moves the cursor below the last drawn row.
            titleBaseLine += 12;
            // Every row fit on the first page. LastItem is then past the end so that no later
            // page draws rows.
            if (DataCur.size() == LastItem) {
                titleBaseLine += 20;
                if (titleBaseLine - 124 > 624) {
                    LastLed = 0;
                } else {
if(totalpages != 1)  {
    paint.setTextAlign(Paint.Align.RIGHT);
    // P.T.O is drawn right-aligned at y 810, below the box bottom at 800.
    canvas.drawText(" P.T.O ", 513, 810, paint);
    paint.setTextAlign(Paint.Align.LEFT);
}
                }
            } else {
                // Rows remain after the first page, so the continuation mark is always shown here.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(" P.T.O ", 513, 810, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        } else {
            if(DataCur.size()>0) {
                drawDataColumn();
                // P.T.O is shown on every page but the last.
                if(pageInd < totalpages) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(" P.T.O ", 513, 810, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
                titleBaseLine = 124;

                int extraHeight = 0;
                // Rows are drawn only when some are still left after the earlier pages.
                if(DataCur.size()>LastItem) {
                    for (int k = 0; k < DataCur.size(); k++) {
                        // Continue from the last item drawn on the previous page
                        if(k>=LastItem){
                            // The baseline advances in the same way as on the first page,
                            // including the previous row's wrapped height.
                            titleBaseLine = titleBaseLine + 20 + extraHeight;
                            if (titleBaseLine - 124 > (624)) {

                                break;

                            } else {
                                paint.setTextAlign(Paint.Align.LEFT);
                                String location = DataCur.get(k).location;
                                extraHeight = 0;

                                if(location.length()>44){
                                    // Wrap the address into lines of at most 44 characters
                                    String[] addr = {"","","","","","","","",""};
                                    String[] words = location.split(" ");
                                    int row = 0;

                                    for (int i=0;i<words.length;i++){
                                        String line = addr[row]+" "+words[i];
                                        if(line.length()>44){row++; addr[row] = words[i];}
                                        else addr[row] = line;
                                    }
                                    for (int ik=0;ik<addr.length;ik++) {
                                        if(!addr[ik].toString().trim().equals("")) {
                                            extraHeight = ik * 15;
                                            canvas.drawText(addr[ik], MARGIN_ROUTE_ADDR + 10, titleBaseLine + extraHeight, paint);
                                        }
                                    }
                                } else{
                                    canvas.drawText(location, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                                }
                                paint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText(DataCur.get(k).expenseCategory, MARGIN_CATEGORY + 2, titleBaseLine, paint);
                                canvas.drawText(DataCur.get(k).entryTime.replace("T",","), MARGIN_TIME+ 2, titleBaseLine, paint);

                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText(DataCur.get(k).expenseAmount, MARGIN_ROUTE_TYPE -2, titleBaseLine, paint);

                                paint.setTextAlign(Paint.Align.LEFT);

                                canvas.drawText(DataCur.get(k).remarks, MARGIN_ROUTE_TYPE +2, titleBaseLine, paint);
                                // Each drawn row moves LastItem forward, so the next page starts
                                // after this row.
                                LastItem = k + 1;
                            }
                        }

                    }
                }else{
                    amt = 0.0f;
                    for (int k = 0;k < DataCur.size(); k++){
                    }
                }
            }
            if(DataCur.size()<=LastItem+1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                titleBaseLine += 35;
                if (titleBaseLine - 124 > 624) {
                    LastLed = 0;
                }
            }
        }

        if(pageInd%2==0){
            paint.setColor(Color.RED);

        }else{
            paint.setColor(Color.GREEN);

        }

        page.getInfo();




    }

    private void drawDataColumn(){
        // The dividers start at y 72, the bottom of the user info band (44 + 28), and run to
        // rectto. This overwrites titleBaseLine, so callers set the row cursor again afterwards.
        titleBaseLine=72;

        canvas.drawLine(MARGIN_ROUTE_ADDR,   titleBaseLine,MARGIN_ROUTE_ADDR,  rectto, paint);
        canvas.drawLine(MARGIN_TIME,   titleBaseLine, MARGIN_TIME,  rectto, paint);
        canvas.drawLine(MARGIN_PROVIDER,   titleBaseLine, MARGIN_PROVIDER,  rectto, paint);
        canvas.drawLine(MARGIN_ROUTE_TYPE,   titleBaseLine, MARGIN_ROUTE_TYPE,  rectto, paint);
        leftMargin = 40;


    }
    private void createPageHeaders(){
        // The cursor moves from 32 to 44 (top of box), then to 80 (top of column headers), and
        // ends at 104, the line under the headers.
        titleBaseLine = 32;

        leftMargin = 257;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        canvas.drawText("Expense Report", leftMargin, titleBaseLine, paint);

        titleBaseLine += 12;

        rectfr = titleBaseLine;
        // 44 + 756 puts the box bottom at 800, which is 42 points above the page's bottom edge at
        // 842.
        rectto = rectfr +756;


        paint.setStyle(Paint.Style.STROKE);
        // The box spans x 40 to 515.
        canvas.drawRect(40, rectfr, 515, rectto, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
//User Info
        canvas.drawLine(40,   titleBaseLine+28, 515, titleBaseLine+28, paint);
        // The two dividers split the user band into cells: user name from 40 to 336, from date
        // from 336 to 418, and to date from 418 to 515.
        canvas.drawLine(418,   titleBaseLine,418,titleBaseLine+28, paint);
        canvas.drawLine(336,   titleBaseLine,336,titleBaseLine+28, paint);


        paint.setTextSize(8);
        canvas.drawText("User Name", 44, titleBaseLine + 12, paint);

        paint.setTextSize(9);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Integer.parseInt throws NumberFormatException if userId is not numeric.
        canvas.drawText(Utils.getUserNameofCust(context,Integer.parseInt(userId)), 44, titleBaseLine + 24, paint);
        // setFlags replaces the whole flag set, so passing 0 turns fake bold off.
        paint.setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("From Date     :", 340, titleBaseLine + 12, paint);

        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);

        canvas.drawText(date, 340, titleBaseLine + 24, paint);
        paint.setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("To Date     :", 422, titleBaseLine + 12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);
        canvas.drawText(toDate, 422, titleBaseLine+ 24, paint);

        System.out.println("#### line" + titleBaseLine);
        titleBaseLine+=36;

        paint.setFlags(0);
        leftMargin = 40;
        // The headings sit at baseline 92, inside the 24-point band that the line at 104 closes.
        canvas.drawText("Category ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("Route Address ", MARGIN_ROUTE_ADDR + 10, titleBaseLine + 12, paint);
        canvas.drawText("Date,Time", MARGIN_TIME +5, titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_PROVIDER +5, titleBaseLine + 12, paint);
        canvas.drawText("Remarks", MARGIN_ROUTE_TYPE +5, titleBaseLine + 12, paint);
        titleBaseLine+=24;
        canvas.drawLine(40,   titleBaseLine, 515, titleBaseLine, paint);

    }

    private boolean pageInRange(PageRange[] pageRanges, int page)
    {
        // Both ends of each range count. For example, the range 0 to 2 contains pages 0, 1 and 2.
        for (int i = 0; i<pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    private void setStateCode() {
        String sr[] = {"Jammu & Kashmir", "Himachal Pradesh", "Punjab", "Chandigarh", "Uttarakhand", "Haryana", "Delhi", "Rajasthan",
                "Uttar Pradesh", "Bihar", "Sikkim", "Arunachal Pradesh", "Nagaland", "Manipur", "Mizoram", "Tripura", "Meghalaya",
                "Assam", "West Bengal", "Jharkhand", "Orissa", "Chhattisgarh", "Madhya Pradesh", "Gujarat", "Daman & Diu",
                "Dadra & Nagar Haveli", "Maharashtra", "Andhra Pradesh", "Karnataka", "Goa", "Lakshadweep", "Kerala", "Tamil Nadu",
                "Puducherry", "Andaman & Nicobar Islands", "Telengana", "Andrapradesh"};

        stateCode = new HashMap<String, String>();

        for (int i = 0; i < sr.length; i++) {
            // Each name maps to its 1-based position in sr as a string, so "Jammu & Kashmir" maps
            // to "1" and "Punjab" to "3". A repeated name would keep only its last position.
            stateCode.put(sr[i], String.valueOf(i+1));
        }
    }

}
