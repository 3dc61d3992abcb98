/*
 * Lays out a list of visit records as a landscape table in a PDF for the Android print framework.
 * The constructor reads the column permissions, lets setMargines move column x-positions into the
 * space of hidden columns, and estimates totalpages from the row count and wrapped text. onLayout
 * reports that count, and onWrite draws that many pages and writes them to the descriptor it is
 * given. Each page gets the same header and grid from createPageHeaders and drawDataColumn, then
 * drawPage fills in rows, with LastItem carrying the index of the next undrawn row from one page
 * to the next. Pages must therefore be drawn in order from page 1, which restarts from the first
 * row.
 */
package in.welsadex.mpostracking.printerutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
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

import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawing cursor (canvas, paint, titleBaseLine, leftMargin) lives in fields, so drawPage and
 * its helpers pass layout state through them instead of parameters, and createPageHeaders and
 * drawDataColumn both leave titleBaseLine and leftMargin changed.
 */
public class UserVisitDetailsPrintDocumentAdapter extends PrintDocumentAdapter
{
    Context context;
    /**
     * Set once in the constructor from the row estimate; onLayout reports it and onWrite draws
     * exactly this many pages, whatever the rows end up needing.
     */
    public int totalpages =0;
    Canvas canvas;
    /**
     * Current text baseline y in points; every drawing step sets or advances it, and drawPage
     * reads it to stack rows down the page.
     */
    int titleBaseLine;
    Paint paint;
    ArrayList <APIResponse.GetVisitDetails.GetVisitDetailsData> DataCur;
    /**
     * Top and bottom y of the page border, set by createPageHeaders to 44 and 584; drawDataColumn
     * runs its column lines down to rectto, so the header must be drawn first on each page.
     */
    int rectfr,rectto;
     int leftMargin;
    /**
     * LastItem is the index of the first row not yet drawn: each drawn row sets it to its index +
     * 1, and the next page starts there.
     */
    int LastItem=0,LastLed=0;
    /**
     * Page size in points, set in onLayout; onWrite sizes each page from these two fields.
     */
    private int pageHeight;
    private int pageWidth;
    public PdfDocument myPdfDocument;
    float amt=0;
    /**
     * Left x, in points, of each column on the 842-wide page. setMargines moves some of them left
     * into a hidden column's slot and some right by the shared free space, so they hold their
     * final values only after it has run.
     */
    private  int MARGIN_ROUTE_ADDR=40,MARGIN_DATE=240,MARGIN_EMAIL=390, MARGIN_CONTACTPERSON=290
            ,MARGIN_CONTACTNUMBER=490,MARGIN_POV=545,MARGIN_ORDER=600,MARGIN_PAYMENT=650,MARGIN_REMARKS=700;
    /**
     * setMargines adds PER_WIDTH_EMAIL to the free width when email is hidden, and
     * PER_WIDTH_CONTACTNUMBER for each other hidden column.
     */
    private int PER_WIDTH_CUSTNAME_LOC=200,PER_WIDTH_DATE=50,PER_WIDTH_EMAIL=100,PER_WIDTH_CONTACTPERSON=100
            ,PER_WIDTH_CONTACTNUMBER=55,PER_WIDTH_POV=55,PER_WIDTH_ORDER=50,PER_WIDTH_PAYMENT=50,PER_WIDTH_REMARKS=102;
    /**
     * Column widths; a column that moves into a hidden neighbour's slot gains that neighbour's
     * width, and WIDTH_CUSTNAME_LOC sets the characters-per-line ratio for locations.
     */
    private int WIDTH_CUSTNAME_LOC=200,WIDTH_DATE=50,WIDTH_EMAIL=100,WIDTH_CONTACTPERSON=100
            ,WIDTH_CONTACTNUMBER=55,WIDTH_POV=55,WIDTH_ORDER=50,WIDTH_PAYMENT=50,WIDTH_REMARKS=102;
    /**
     * Each field used here is a column switch: 0 hides that column's header, grid line and cells,
     * any other value shows them.
     */
    private PermissionData permissionData;
    private HashMap<String,String> stateCode;
    private String date,userId;
    public UserVisitDetailsPrintDocumentAdapter(Context context, ArrayList<APIResponse.GetVisitDetails.GetVisitDetailsData > visits, String date, String userId)
    {
        this.context=context;
        this.DataCur = visits;
        this.userId = userId;
        this.date = date;
        this.permissionData = Utils.getdailyactivitypermission(context);

        // Order matters here: permissionData must be loaded before setMargines reads it, and the
        // margins must be final before the loop below derives charlenght from MARGIN_DATE.
        setMargines();
        setStateCode();
        // totalline counts extra 20-point text lines and rowcount the rows whose location wraps;
        // they are doubles so they can take Math.ceil results.
        double totalline=0,rowcount=0;
        if(DataCur.size()>0)
        {

            for(int i=0;i<DataCur.size();i++)
            {int charlenght=44;
                // MARGIN_DATE is above 240 exactly when setMargines hid a column, since each
                // hidden column moves it right by at least 55/7 = 7, and with all five hidden it
                // reaches only 240 + 106 = 346.
                if(MARGIN_DATE>240&&MARGIN_DATE<440)
                    charlenght=44*(MARGIN_DATE-MARGIN_ROUTE_ADDR)/WIDTH_CUSTNAME_LOC;
                if(DataCur.get(i).location.length()>charlenght)
                {

                    // The quotient is an int, so Math.ceil receives a whole number: a
                    // 100-character location over 44 adds 2 lines, and rowcount adds one more
                    // below.
                    totalline=totalline+ Math.ceil(DataCur.get(i).location.length()/charlenght);
                    rowcount=rowcount+1;
                }
                // Purpose chunks of 10 characters past the second lengthen the row.
                if(permissionData.purpuseofvisit!=0&&DataCur.get(i).purposeOfVisit.length()>20)
                    totalline=totalline+ Math.ceil(DataCur.get(i).purposeOfVisit.length()/10.0)-2;
            }
        }
        totalline=totalline+rowcount;
        // Each row costs 35 (its line and one location line) and each extra location or purpose
        // line costs 20, with 455 (13 rows) per page. Example: 25 rows, two of them with
        // 100-character locations, gives 6*20 + 25*35 = 995, so 3 pages. An empty list gives 0
        // pages, and layout then fails.
        Double paperlenghtpx=(totalline* 20+ DataCur.size()* 35);
        totalpages= (int) Math.ceil(paperlenghtpx/455.0);


    }
    /**
     * Runs once from the constructor and changes the margin fields in place, so a second call
     * would shift the columns again. For each hidden column among email, contact number, purpose,
     * order and payment, the column to its right moves into its slot and takes its width. Hidden
     * neighbours cascade, because the width taken grows as columns merge.
     */
    public void setMargines(){
        int freeWidth=0,visibleColumnCount=9;
        if(this.permissionData.email==0){
            freeWidth+=this.PER_WIDTH_EMAIL;
            // The contact number column takes over the email slot: 490 - 100 = 390, which is
            // MARGIN_EMAIL, and its width grows to 155.
            this.MARGIN_CONTACTNUMBER = this.MARGIN_CONTACTNUMBER - this.WIDTH_EMAIL;
            this.WIDTH_CONTACTNUMBER=this.WIDTH_CONTACTNUMBER + this.WIDTH_EMAIL;
            visibleColumnCount--;
        }

        if(this.permissionData.contNumber==0){
            freeWidth+=this.PER_WIDTH_CONTACTNUMBER;
            // Purpose moves left by the current contact number width, which already includes the
            // email width if email was hidden, so with both hidden it lands on 545 - 155 = 390.
            this.MARGIN_POV = this.MARGIN_POV - this.WIDTH_CONTACTNUMBER;
            this.WIDTH_POV=this.WIDTH_POV + this.WIDTH_CONTACTNUMBER;
            visibleColumnCount--;
        }
        if(this.permissionData.purpuseofvisit==0){
            freeWidth+=this.PER_WIDTH_CONTACTNUMBER;
            this.MARGIN_ORDER = this.MARGIN_ORDER - this.WIDTH_POV;
            this.WIDTH_ORDER=this.WIDTH_ORDER + this.WIDTH_POV;
            visibleColumnCount--;
        }
        if(this.permissionData.order==0){
            freeWidth+=this.PER_WIDTH_CONTACTNUMBER;
            this.MARGIN_PAYMENT = this.MARGIN_PAYMENT - this.WIDTH_ORDER;
            this.WIDTH_PAYMENT=this.WIDTH_PAYMENT + this.WIDTH_ORDER;
            visibleColumnCount--;
        }
        if(this.permissionData.payment==0){
            freeWidth+=this.PER_WIDTH_CONTACTNUMBER;
            this.MARGIN_REMARKS = this.MARGIN_REMARKS - this.WIDTH_PAYMENT;
            this.WIDTH_REMARKS=this.WIDTH_REMARKS + this.WIDTH_PAYMENT;
            visibleColumnCount--;
        }

        // One more is taken off the visible count before dividing, and the share goes to Date,
        // Person and Remarks only. Example: email hidden alone gives 100 over 7, so Date moves to
        // 254, Person to 304 and Remarks to 700 + 2 + 14 = 716. At most five columns can be
        // hidden, so the divisor is at least 3.
        if(visibleColumnCount<9){
            visibleColumnCount--;
            int remainder = freeWidth % visibleColumnCount;
            this.MARGIN_REMARKS+=remainder;
            int freeSpace = freeWidth / visibleColumnCount;
            this.MARGIN_DATE+=freeSpace;
            this.MARGIN_CONTACTPERSON+=freeSpace;
            this.MARGIN_REMARKS+=freeSpace;
        }
    }
    /**
     * Reports the page count worked out in the constructor and marks the layout as changed; the
     * page size is fixed here rather than taken from the print attributes.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, final LayoutResultCallback callback, Bundle bundle)
    {

        // A new document is created on every layout. onWrite closes it and sets it to null, and a
        // write with no layout before it makes its own.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // 842 by 595 points is A4 in landscape, and drawPage's coordinates (border out to x 802
        // and down to y 584) assume this size.
        pageHeight = 595;
        pageWidth = 842;
        Log.e("totalpag522251111s", "onWrite: "+ totalpages);
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);

        if (totalpages > 0) {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                    .Builder("print.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages);

            PrintDocumentInfo info = builder.build();
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of print items
        int printItemCount = 1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }
    /**
     * Draws pages 0 to totalpages - 1 into myPdfDocument, writes the document to the descriptor
     * the framework gave, then closes it.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, final WriteResultCallback callback)
    {

            Log.e("totalpage1111s", "onWrite: "+ totalpages );
            if (myPdfDocument == null) myPdfDocument = new PdfDocument();
            // Every page is written, in order, whatever range was asked for: each page goes on from
            // the row where the page before it stopped, and the print service keeps the pages it
            // asked for.
            pageRanges = new PageRange[]{PageRange.ALL_PAGES};
            for (int i = 0; i < totalpages; i++)
            {
                // Check to see if this page is in the output range.
                if (pageInRange(pageRanges, i)) {

                    // Each page gets the size set in onLayout and its zero-based index as page
                    // number.
                    PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,pageHeight, i).create();
                    PdfDocument.Page page = myPdfDocument.startPage(newPage);

                    // check for cancellation

                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        // On cancellation the current page is finished, as close() refuses a
                        // document with an open page, the document is dropped and no file is
                        // written.
                        myPdfDocument.finishPage(page);
                        myPdfDocument.close();
                        myPdfDocument = null;
                        return;
                    }

                    // Draw page content for printing

                    drawPage(page,i);

                    // Rendering is complete, so page can be finalized.
                    myPdfDocument.finishPage(page);
                }
            }

            // The finally block closes the document on both success and failure, so the next
            // layout or write starts from a fresh one.
            try {
                myPdfDocument.writeTo(new FileOutputStream(
                        parcelFileDescriptor.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                myPdfDocument.close();
                myPdfDocument = null;
            }

            // Signal the print framework the document is complete
        callback.onWriteFinished(pageRanges);
    }
    /**
     * Draws one page: header and column grid, then rows from row 0 on page 1 or from LastItem on
     * later pages, until the next baseline would pass 569. Page 1 ignores the incoming LastItem,
     * so a second onWrite starts over from the first row.
     */
    private void drawPage(PdfDocument.Page page, int pageIndex)
    {
        // canvas and paint are shared fields read by createPageHeaders and drawDataColumn, so they
        // must be set before those calls; a new Paint per page starts from default settings.
        canvas = page.getCanvas();
        paint = new Paint();

        BitmapFactory.decodeResource(Resources.getSystem(), R.drawable.ic_logo);

        int pageNumber = pageIndex + 1;
        // createPageHeaders leaves the text size at 8, fill style and left alignment, and these
        // carry over into the row text below.
        createPageHeaders();

        leftMargin = 40;
        leftMargin = 40;

        //check if first page and draw content
        if(pageNumber==1)
        {
            // drawDataColumn needs rectto from createPageHeaders and sets titleBaseLine to 73,
            // which the next line overwrites.
            drawDataColumn();
            // The first row's baseline becomes 99 + 20 = 119, which is 15 below the header
            // underline at 104.
            titleBaseLine=99;
            amt=0;
            // wraptextline is the fixed 20-point step and extraHeight is the previous row's extra
            // height; it starts at 0 so the first row lands at 119.
            int wraptextline=20,extraHeight=0;
            if(DataCur.size()>0)
            {

                for(int i=0;i<DataCur.size();i++)
                {

                    // This moves down by 20 plus the previous row's location height held in
                    // extraHeight. After a one-line location that is 20 + 15 = 35.
                    titleBaseLine=titleBaseLine + wraptextline+ extraHeight;
                    wraptextline=20;
                    // LastItem is set after each drawn row, so a row that breaks the loop is not
                    // drawn here and becomes the first row of the next page.
                    // The first row's baseline is 119 (99 + 20). Rows stop once a baseline would
                    // lie more than 450 below it, that is, past 569, so that its location line
                    // stays above the frame's bottom at 584.
                    if(titleBaseLine-119>450)
                    {

                        break;
                    }


                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setFakeBoldText(true);
                    // The customer name goes in bold on the row baseline at x 50, and the location
                    // goes in the same column below it, starting 15 lower.
                    canvas.drawText(DataCur.get(i).customerName, leftMargin+10, titleBaseLine, paint);
                    paint.setFakeBoldText(false);
                int charlenght=44;

                // The line length grows with the location cell, 44 characters per 200 points, when
                // setMargines has pushed the Date column right of 240. It must match the value used
                // for the page estimate in the constructor.
                if(MARGIN_DATE>240&&MARGIN_DATE<440)
                    charlenght=44*(MARGIN_DATE-MARGIN_ROUTE_ADDR)/WIDTH_CUSTNAME_LOC;

                    if(DataCur.get(i).location.length()>charlenght)
                    {
                        // wrap the location word by word into lines of at most charlenght characters
                        String[] words= {"","","","","","","","",""};
                        String[] parts=DataCur.get(i).location.split(" ");

                        int f=0;
                        for (int w = 0; w < parts.length; w++)
                        {
                            // The joining space counts toward the limit, and slot 0 starts empty,
                            // so its text keeps a leading space. With charlenght 44, words of 30
                            // and 20 characters give 1 + 30 = 31, then 31 + 1 + 20 = 52 > 44, so
                            // the 20-character word starts slot 1.
                            String test = (words[f] + " " + parts[w]);
                            if (test.length() > charlenght)
                            {

                                f++;
                                words[f] = parts[w];
                            }
                            else
                            {

                                words[f] = test;
                            }
                        }

                        extraHeight = 15;
                        for (int w = 0; w < words.length; w++)
                        {
                            if(!words[w].toString().trim().equals(""))
                            {
                                // Line w is drawn at +15 + w*15. Three lines are drawn at +15,
                                // +30 and +45, and the next row is pushed down by 20 + 45.
                                extraHeight = 15 + w *15;
                                canvas.drawText(words[w],leftMargin+ 10, titleBaseLine+ extraHeight, paint);
                            }
                        }
                    }
                    else
                    {
                        canvas.drawText(DataCur.get(i).location, leftMargin+ 10, titleBaseLine+ 15, paint);

                        extraHeight = 15;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Date, person and remarks are drawn for every row, the other cells only when
                    // their permission value is non-zero, matching the headers and grid lines.
                    canvas.drawText(DataCur.get(i).vistDate, MARGIN_DATE+2, titleBaseLine, paint);
                    canvas.drawText(DataCur.get(i).contactPerson, MARGIN_CONTACTPERSON+1, titleBaseLine, paint);
                    canvas.drawText(DataCur.get(i).remarks, MARGIN_REMARKS+1, titleBaseLine, paint);

if(permissionData.contNumber!=0)
    canvas.drawText(DataCur.get(i).contactNumber, MARGIN_CONTACTNUMBER+1, titleBaseLine, paint);
if(permissionData.email!=0)
    canvas.drawText(DataCur.get(i).email, MARGIN_EMAIL+1, titleBaseLine, paint);

            if(permissionData.purpuseofvisit!=0) {
                // The regex cuts the text into 10-character chunks. 25 characters become three
                // chunks drawn at offsets 0, 15 and 30, and the row is made tall enough for them.
                if (DataCur.get(i).purposeOfVisit.length() > 10) {
                    // split into chunks of 10 characters
                    String[] words = DataCur.get(i).purposeOfVisit.split("(?<=\\G.{10})");

                    int lineOffset = 0;
                    for (int w = 0; w < words.length; w++) {
                        if (!words[w].trim().equals("")) {
                            // lineOffset keeps the offset of the last non-blank chunk; purpose
                            // chunks start on the row baseline, unlike location lines, which start
                            // 15 lower.
                            lineOffset = w * 15;
                            canvas.drawText(words[w], MARGIN_POV + 1, titleBaseLine + lineOffset, paint);
                        }
                    }
                    // The row grows by whichever is taller, location or purpose. With a one-line
                    // location (15) and a 25-character purpose (30), the next row starts 20 + 30 =
                    // 50 lower.
                    if (lineOffset > extraHeight) extraHeight = lineOffset;
                } else {

                    canvas.drawText(DataCur.get(i).purposeOfVisit, MARGIN_POV + 1, titleBaseLine, paint);
                }
            }
            if(permissionData.order!=0)
                canvas.drawText(DataCur.get(i).orderAmount, MARGIN_ORDER + 1, titleBaseLine, paint);
            if(permissionData.payment!=0)
                canvas.drawText(DataCur.get(i).paymentAmount, MARGIN_PAYMENT + 1, titleBaseLine, paint);
                    LastItem=i+1;
                }
            }
            // Once the last row is drawn, LastItem is one past the end so that later pages draw
            // only headers and grid lines.
            titleBaseLine=titleBaseLine+12;
            if(DataCur.size()== LastItem)
            {
                titleBaseLine=titleBaseLine+20;
                if(titleBaseLine-119>550)
                    LastLed=0;


            }
        }
        else
        {
            // Later pages draw the grid only when there are rows, and resume at LastItem with the
            // same row layout and the same 569 cut-off as page 1.
            if(DataCur.size()>0)
            {
                drawDataColumn();
                titleBaseLine=99;
                int wraptextline=20,extraHeight=0;
                //next page
                if(DataCur.size()>LastItem)
                {
                    // The loop runs from 0 but skips rows below LastItem, so only undrawn rows are
                    // placed.
                    for(int i=0;i<DataCur.size();i++)
                    {
                        if(i>=LastItem)
                        {
                            titleBaseLine=titleBaseLine + wraptextline+ extraHeight;
                            wraptextline=20;
                            if(titleBaseLine-119>450)
                            {

                                break;
                            }
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFakeBoldText(true);
                            canvas.drawText(DataCur.get(i).customerName, leftMargin+10, titleBaseLine, paint);
                            paint.setFakeBoldText(false);
                            int charlenght=44;

                            if(MARGIN_DATE>240&&MARGIN_DATE<440)
                                charlenght=44*(MARGIN_DATE-MARGIN_ROUTE_ADDR)/WIDTH_CUSTNAME_LOC;

                            if(DataCur.get(i).location.length()>charlenght) {
                                // wrap the location word by word into lines of at most charlenght characters
                                String[] words = {"", "", "", "", "", "", "", "", ""};
                                String[] parts = DataCur.get(i).location.split(" ");

                                int f = 0;
                                for (int w = 0; w < parts.length; w++) {
                                    String test = (words[f] + " " + parts[w]);
                                    if (test.length() > charlenght) {
                                        f++;
                                        words[f] = parts[w];
                                    } else {

                                        words[f] = test;
                                    }
                                }

                                extraHeight = 15;
                                for (int w = 0; w < words.length; w++) {
                                    if (!words[w].toString().trim().equals("")) {
                                        extraHeight = 15 + w * 15;
                                        // MARGIN_ROUTE_ADDR + 10 is 50, the same x as leftMargin +
                                        // 10 on page 1.
                                        canvas.drawText(words[w], MARGIN_ROUTE_ADDR + 10, titleBaseLine + extraHeight, paint);
                                    }
                                }
                            } else {
                                canvas.drawText(DataCur.get(i).location, MARGIN_ROUTE_ADDR + 10, titleBaseLine + 15, paint);

                                extraHeight = 15;
                            }
                            paint.setTextAlign(Paint.Align.LEFT);


                            canvas.drawText(DataCur.get(i).vistDate, MARGIN_DATE+2, titleBaseLine, paint);
                            canvas.drawText(DataCur.get(i).vistDate, MARGIN_DATE+2, titleBaseLine, paint);
                            canvas.drawText(DataCur.get(i).contactPerson, MARGIN_CONTACTPERSON+1, titleBaseLine, paint);
                            if(permissionData.contNumber!=0)
                                canvas.drawText(DataCur.get(i).contactNumber, MARGIN_CONTACTNUMBER+1, titleBaseLine, paint);
                            if(permissionData.email!=0)
                                canvas.drawText(DataCur.get(i).email, MARGIN_EMAIL+1, titleBaseLine, paint);

                            if(permissionData.purpuseofvisit!=0) {
                            if (DataCur.get(i).purposeOfVisit.length() > 10) {
                                // split into chunks of 10 characters
                                String[] words = DataCur.get(i).purposeOfVisit.split("(?<=\\G.{10})");

                                int lineOffset = 0;
                                for (int w = 0; w < words.length; w++) {
                                    if (!words[w].trim().equals("")) {
                                        lineOffset = w * 15;
                                        canvas.drawText(words[w], MARGIN_POV + 1, titleBaseLine + lineOffset, paint);
                                    }
                                }
                                if (lineOffset > extraHeight) extraHeight = lineOffset;
                            } else {

                                canvas.drawText(DataCur.get(i).purposeOfVisit, MARGIN_POV + 1, titleBaseLine, paint);
                            }
                        }
                            if(permissionData.order!=0)
                                canvas.drawText(DataCur.get(i).orderAmount, MARGIN_ORDER + 1, titleBaseLine, paint);
                            if(permissionData.payment!=0)
                                canvas.drawText(DataCur.get(i).paymentAmount, MARGIN_PAYMENT + 1, titleBaseLine, paint);
                            canvas.drawText(DataCur.get(i).remarks, MARGIN_REMARKS + 1, titleBaseLine, paint);
                            LastItem=i+1;
                        }

                    }

                }
            }
            if(DataCur.size()<= LastItem+1)
            {
                paint.setTextAlign(Paint.Align.RIGHT);
                titleBaseLine=titleBaseLine+35;

                if(titleBaseLine-119>550)
                    LastLed=0;
            }
        }
        if (pageNumber % 2 == 0)
            paint.setColor(Color.RED);
        else
            paint.setColor(Color.GREEN);

        page.getInfo();
    }

    /**
     * Draws a vertical separator from y 73, just under the header band's line at 72, down to
     * rectto, at the left edge of each shown column except Location, whose left edge is the border
     * itself. It needs rectto from createPageHeaders on the same page.
     */
    private void drawDataColumn(){

        titleBaseLine = 73;
        canvas.drawLine(this.MARGIN_DATE, titleBaseLine, this.MARGIN_DATE, rectto, paint);
        canvas.drawLine(this.MARGIN_CONTACTPERSON, titleBaseLine, this.MARGIN_CONTACTPERSON, rectto, paint);
        canvas.drawLine(this.MARGIN_REMARKS, titleBaseLine, this.MARGIN_REMARKS, rectto, paint);

        if(permissionData.contNumber!=0)
            canvas.drawLine(this.MARGIN_CONTACTNUMBER, titleBaseLine, this.MARGIN_CONTACTNUMBER, rectto, paint);
        if(permissionData.email!=0)
            canvas.drawLine(this.MARGIN_EMAIL, titleBaseLine, this.MARGIN_EMAIL, rectto, paint);
        if(permissionData.purpuseofvisit!=0)
            canvas.drawLine(this.MARGIN_POV, titleBaseLine, this.MARGIN_POV, rectto, paint);
        if(permissionData.order!=0)
            canvas.drawLine(this.MARGIN_ORDER, titleBaseLine, this.MARGIN_ORDER, rectto, paint);
        if(permissionData.payment!=0)
            canvas.drawLine(this.MARGIN_PAYMENT, titleBaseLine, this.MARGIN_PAYMENT, rectto, paint);

        leftMargin = 40;
    }

    /**
     * Draws the parts each page shares: title, border, a band holding user name and date, the
     * column labels and their underline. It sets rectfr and rectto for drawDataColumn and leaves
     * titleBaseLine at 104.
     */
    private void createPageHeaders()
    {
        titleBaseLine = 32;
        leftMargin = 257;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);

        canvas.drawText("Daily Activity Report", leftMargin, titleBaseLine, paint);

        //Page Border
        titleBaseLine = titleBaseLine + 12;
        rectfr=titleBaseLine;
        rectto=titleBaseLine+540;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40,rectfr,802,rectto,paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // A line at 72 closes the band holding user name and date, and the vertical at x 418
        // splits it in two.
        canvas.drawLine(40,titleBaseLine+28,802,titleBaseLine+28,paint);
        canvas.drawLine(418,titleBaseLine,418,titleBaseLine+28,paint);

        paint.setTextSize(8);
        canvas.drawText("User Name", 44, titleBaseLine+12, paint);
        paint.setTextSize(9);
        // setFlags replaces the whole flag set, so this turns on fake bold and clears any other
        // flag; setFlags(0) below clears all flags again.
        paint. setFlags(Paint. FAKE_BOLD_TEXT_FLAG);

        // Integer.parseInt throws on a non-numeric userId; that or any failure in the lookup is
        // caught, leaving the name cell blank while the rest of the header is still drawn.
        try{ canvas.drawText(Utils.getUserNameofCust(context,Integer.parseInt(this.userId)), 44, titleBaseLine+24, paint);
        }
        catch (Exception e){

        }
        paint. setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("Date     :", 709, titleBaseLine+12, paint);
        paint. setFlags(Paint. FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);
        canvas.drawText(this.date, 709, titleBaseLine+24, paint);
        paint. setFlags(0);

        // Column labels sit at baseline 92, each 5 points right of its column's left edge, and the
        // underline at 104 is where rows begin.
        titleBaseLine = titleBaseLine + 36;
        leftMargin = 40;
        canvas.drawText( "Location ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("Date  ", MARGIN_DATE+ 5, titleBaseLine + 12, paint);
        canvas.drawText("Person", MARGIN_CONTACTPERSON+ 5, titleBaseLine + 12, paint);
        canvas.drawText("Remarks", MARGIN_REMARKS+ 5, titleBaseLine + 12, paint);

        // Optional labels use the same permission checks as drawDataColumn and the row cells, so
        // header, grid and data stay aligned.
        if(permissionData.contNumber!=0)
            canvas.drawText("Number", this.MARGIN_CONTACTNUMBER + 5, titleBaseLine + 12, paint);
        if(permissionData.email!=0)
            canvas.drawText("Email", this.MARGIN_EMAIL + 5, titleBaseLine + 12, paint);
        if(permissionData.purpuseofvisit!=0)
            canvas.drawText("Purpose", this.MARGIN_POV + 5, titleBaseLine + 12, paint);
        if(permissionData.order!=0)
            canvas.drawText("Order", this.MARGIN_ORDER + 5, titleBaseLine + 12, paint);
        if(permissionData.payment!=0)
            canvas.drawText("Payment", this.MARGIN_PAYMENT + 5, titleBaseLine + 12, paint);

        titleBaseLine = titleBaseLine + 24;
        canvas.drawLine(40, titleBaseLine, 802, titleBaseLine, paint);
    }
    /**
     * Page ranges are zero-based and inclusive at both ends; with onWrite's ALL_PAGES every index
     * matches.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page)
    {
        for (int i = 0; i<pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }


    /**
     * Maps each of the 37 names to its one-based position as a string, for example Punjab to 3 and
     * Andrapradesh to 37; the names are distinct, so no put overwrites another.
     */
    private void setStateCode(){
        String[] stateName = new String[]{
                "Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi","Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh"
                ,"Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal","Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu"
                ,"Dadra & Nagar Haveli","Maharashtra","Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"};
        this.stateCode = new HashMap<>();

        for(int i = 0 ;i < stateName.length;i++){
            this.stateCode.put(stateName[i],String.valueOf(i+1));
        }

    }


}
