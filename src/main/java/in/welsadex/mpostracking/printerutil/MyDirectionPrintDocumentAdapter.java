/*
 * Lays out the rows of a database cursor as a paged "Route Report" PDF for Android's print
 * framework. The constructor estimates the page count from how many rows there are and how long
 * their addresses are. onLayout reports that count, and onWrite draws each page in order into a
 * PdfDocument and then writes it to the destination descriptor. Each page gets a header from
 * createPageHeaders and column dividers from drawDataColumn, followed by rows showing an address,
 * a time range and a route type. The fields canvas, paint, titleBaseLine, rectto and LastItem
 * carry state between these helpers and from one page to the next, so page n depends on page n-1
 * having just been drawn.
 */
package in.welsadex.mpostracking.printerutil;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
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
import in.welsadex.mpostracking.helpers.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MyDirectionPrintDocumentAdapter extends PrintDocumentAdapter  {

    public PdfDocument myPdfDocument;

    Context context;
    /**
     * Rows are read by column index: 4 is drawn under "Route Address", 5 and 6 form the time
     * range, and 7 is drawn under "Route Type". The constructor and every drawPage call move the
     * cursor position.
     */
    Cursor DataCur;
    /**
     * Count of cursor rows drawn so far. A page after the first skips this many rows and starts at
     * the next one, which is also the row that did not fit when the previous page stopped.
     */
    int LastItem=0;
    int LastLed=0;

    private HashMap<String ,String> stateCode;

    Canvas canvas;
    Paint paint;
    /**
     * Current y position in points, shared by the header, divider and row drawing. Each helper
     * resets it to its own starting value.
     */
    int titleBaseLine;
    int leftMargin;
    /**
     * Set by the constructor and read by onLayout, by the page loop in onWrite and by the P.T.O
     * checks in drawPage.
     */
    public int totalpages=4;
    float amt=0;
    private String date;
    private String userId;

    /**
     * These are x positions. Address text starts at 40 + 10, and the Time and Route Type columns
     * have dividers at 320 and 435. Row text sits 2 points right of a divider and heading text 5
     * points right.
     */
    private int MARGIN_ROUTE_ADDR = 40;
    private int MARGIN_TIME = 320;
    private int MARGIN_ROUTE_TYPE = 435;

    /**
     * Top and bottom of the page frame, set by createPageHeaders (44 and 800) and read by
     * drawDataColumn, so the header must be drawn first.
     */
    int rectfr;
    int rectto;
    private int pageHeight;
    private int pageWidth;

    public MyDirectionPrintDocumentAdapter(Context context, Cursor cursor,String date, String userId) {
        this.context = context;
        this.DataCur = cursor;

        this.userId = userId;
        this.date = date;

        setStateCode();
        int extraLines=0;
        int wrappedRows=0;

        // estimate the extra lines needed by long (wrapped) addresses
        if (DataCur.getCount() > 0) {
            // The counting loop leaves the cursor past the last row; drawPage moves it back to the
            // first row before reading.
            DataCur.moveToFirst();
            for (int i = 0; i < DataCur.getCount(); i++) {
                if(DataCur.getString(4).length() > 44 ) {
                    // This is integer division before ceil, so a 100-character address adds 100/44
                    // = 2 here, plus 1 to wrappedRows below.
                    extraLines += Math.ceil(DataCur.getString(4).length() / 44);
                    wrappedRows++;
                }
                DataCur.moveToNext();
            }
        }

        int  totalHeight = DataCur.getCount()*20 + (extraLines + wrappedRows)*20;

        // A page holds 31 rows of 20 points (baselines 144 to 748). For example, 50 short rows give
        // 1000/620, which rounds up to 2 pages. An empty cursor gives 0 pages, and onLayout then fails.
        this.totalpages =  (int) Math.ceil( Double.valueOf( totalHeight )/620 );


        System.out.println("#### "+(extraLines + wrappedRows)+":"+totalHeight+":"+this.totalpages);


    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // A new document is made on every layout. onWrite closes it and sets it to null, and a
        // write with no layout before it makes its own.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // A4 size in PostScript points, used for every PageInfo in onWrite whatever media size was
        // chosen.
        pageHeight = 842;
        pageWidth = 595;


        Log.e("totalpag522251111s", "onWrite: " + totalpages);

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);
        if (totalpages > 0) {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                    .Builder("print_sales.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages);

            PrintDocumentInfo info = builder.build();
            // Passing true tells the framework that the layout changed, so it asks for a new
            // write.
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

        return (int)(Math.ceil(1/itemsPerPage));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {


        Log.e("totalpage1111s", "onWrite: " + totalpages);
        if (myPdfDocument == null) myPdfDocument = new PdfDocument();
        // Every page is written, in order, whatever range was asked for: each page goes on from the
        // row where the page before it stopped, and the print service keeps the pages it asked for.
        pageRanges = new PageRange[]{PageRange.ALL_PAGES};

        for (int i = 0; i < totalpages; i++) {
            // With ALL_PAGES every non-negative index matches, so each page from 0 to totalpages -
            // 1 is drawn.
            if (pageInRange(pageRanges, i))
            {
                // Page numbers are 0-based here; drawPage adds one for its own checks.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

                PdfDocument.Page page = myPdfDocument.startPage(newPage);

                // The check comes after startPage, so the open page is finished first: close()
                // refuses a document with an open page.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }
                drawPage(page, i);
                myPdfDocument.finishPage(page);
            }
        }

        try {
            // The document is closed and set to null in finally, whether writeTo succeeds or
            // throws, so the next write starts a new one.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }
        // Reports ALL_PAGES as written, matching the range set above.
        callback.onWriteFinished(pageRanges);


    }

    private void drawPage(PdfDocument.Page page, int pageNumb) {
        // canvas and paint become the fields that every drawing helper uses. Because a new Paint
        // is made for each page, the header starts from default colour, size and flags.
        canvas = page.getCanvas();
        paint = new Paint();
        BitmapFactory.decodeResource(Resources.getSystem(),
                R.drawable.ic_logo);

        // From here pageNumb is 1-based: page 1 takes the first branch, and a page is the last one
        // when pageNumb reaches totalpages.
        pageNumb = pageNumb + 1;

        //creates Header for Each Page
        createPageHeaders();

        System.out.println("#### Height : " + titleBaseLine);
        System.out.println("#### recto  : " + rectto);

        // subHeight is the extra drop, in points, left by the previous row's wrapped address. It
        // starts at 0 on every page.
        int subHeight = 0;
        leftMargin = 40;

        leftMargin = 40;
        if (pageNumb == 1) {
            drawDataColumn();
            // baseline of the first data row
            titleBaseLine = 73 + 51;
            amt = 0;
            if (DataCur.getCount() > 0) {
                DataCur.moveToFirst();

                for (int i = 0; i < DataCur.getCount(); i++) {
                    // From baseline 124 the first row lands at 144. The break past 748 happens
                    // before the row is drawn, so the cursor stays on that row and LastItem points
                    // to it for the next page.
                    titleBaseLine += 20 + subHeight;

                    if (titleBaseLine - 124 > 624) {
                        break;
                    }

                    paint.setTextAlign(Paint.Align.LEFT);

                    String address = DataCur.getString(4);

                    if(address.length() >44 ) {

                        // wrap the address into lines of at most 44 characters
                        String[] addStr = {"","","","","","","","",""};
                        String[] sentense = address.split(" ");
                        int x=0;
                        for(int y =0;y<sentense.length;y++){
                            if(( addStr[x] +" "+sentense[y] ).length() >44 ){
                                x++;
                                addStr[x] =  sentense[y];

                            }else{
                                addStr[x] =   addStr[x] +" "+ sentense[y];
                            }


                        }
                        subHeight = 0;
                        // Lines are 15 points apart, and subHeight ends at 15 times the index of
                        // the last filled slot. A three-line address leaves 30, so the next row
                        // sits 50 points lower instead of 20.
                        for (int j =0;j< addStr.length;j++ ){
                            if( !addStr[j].toString().trim().equals("") ){
                                subHeight = 15 * j;
                                canvas.drawText(addStr[j], leftMargin + 10, titleBaseLine + subHeight, paint);
                            }
                        }
                    }else{
                        canvas.drawText(address, leftMargin + 10, titleBaseLine, paint);
                        subHeight = 0;
                    }


                    paint.setTextAlign(Paint.Align.LEFT);
                    // Shows the text after the first "T" of columns 5 and 6 as a "start - end"
                    // range. A value without "T" splits into one element, and index 1 then throws.
                    canvas.drawText(DataCur.getString(5).split("T")[1]+" - "+DataCur.getString(6).split("T")[1], MARGIN_TIME + 2, titleBaseLine, paint);

                    canvas.drawText(DataCur.getString(7), MARGIN_ROUTE_TYPE + 2, titleBaseLine, paint);

                    // LastItem counts rows drawn, so after row i it is i + 1.
                    LastItem = i + 1;
                    DataCur.moveToNext();
                }
            }

            //created for PTO
            titleBaseLine +=  12 ;

            // This is true only when the loop reached the last row without breaking; LastItem is
            // then past the end, so later pages skip the drawing branch at the check that follows.
            if((DataCur.getCount()) == LastItem){
                titleBaseLine += (20);
                if ((titleBaseLine - 124) > 624) {
                    LastLed = 0;
                } else {
                    // P.T.O goes at the bottom right only when more pages are expected; a
                    // single-page report has none.
                    if (totalpages != 1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(" P.T.O ", 513, 810, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                }
            }
            else{
                // Rows remain undrawn, so this page always gets P.T.O.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(" P.T.O ", 513, 810, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }

        } else {
            // following pages continue from the last printed item
            if (DataCur.getCount() > 0) {
                // Rewinding here and stepping LastItem times below puts the cursor on the first
                // undrawn row.
                DataCur.moveToFirst();

                drawDataColumn();
                // P.T.O is left out on the last page.
                if (pageNumb >= totalpages) {

                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(" P.T.O ", 513, 810, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }

                // baseline of the first data row
                titleBaseLine = 73 + 51;

                // When every row is already drawn, the page gets only its header, dividers and,
                // unless it is the last page, P.T.O.
                if (DataCur.getCount() > LastItem) {
                    for (int i = 0; i < DataCur.getCount(); i++) {
                        if (i < LastItem) {
                            DataCur.moveToNext();
                        } else {
                            titleBaseLine += 20 + subHeight;

                            if (titleBaseLine - 124 > 624) {
                                break;
                            }

                            paint.setTextAlign(Paint.Align.LEFT);

                            String address = DataCur.getString(4);

                            if(address.length() >44 ) {

                                // wrap the address into lines of at most 44 characters
                                String[] addStr = {"","","","","","","","",""};
                                String[] sentense = address.split(" ");
                                int x=0;
                                for(int y =0;y<sentense.length;y++){
                                    if(( addStr[x] +" "+sentense[y] ).length() >44 ){
                                        x++;
                                        addStr[x] =  sentense[y];

                                    }else{
                                        addStr[x] =   addStr[x] +" "+ sentense[y];
                                    }


                                }
                                subHeight = 0;
                                for (int j =0;j< addStr.length;j++ ){
                                    if( !addStr[j].toString().trim().equals("") ){
                                        subHeight = 15 * j;
                                        // MARGIN_ROUTE_ADDR is 40, so this text starts at 50, the
                                        // same as leftMargin + 10 on page 1.
                                        canvas.drawText(addStr[j], MARGIN_ROUTE_ADDR + 10, titleBaseLine + subHeight, paint);
                                    }
                                }
                            }else{
                                canvas.drawText(address, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                                subHeight = 0;
                            }

                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(DataCur.getString(5).split("T")[1]+" - "+DataCur.getString(6).split("T")[1], MARGIN_TIME + 2, titleBaseLine, paint);
                            canvas.drawText(DataCur.getString(7), MARGIN_ROUTE_TYPE + 2, titleBaseLine, paint);
                            LastItem = i + 1;
                            DataCur.moveToNext();
                        }
                    }
                } else {
                    amt = 0;
                    // Leaves the cursor past the last row.
                    DataCur.moveToFirst();
                    for (int m = 0; m < DataCur.getCount(); m++) {
                        DataCur.moveToNext();
                    }
                }
            }

            if( (DataCur.getCount() )<= (LastItem+1)  ) {

                paint.setTextAlign(Paint.Align.RIGHT);
                titleBaseLine += (35);

                if ((titleBaseLine - 124) > 624) {
                    LastLed = 0;
                }
            }
        }

        if((pageNumb%2) == 0){
            paint.setColor(Color.RED);
        }else{
            paint.setColor(Color.GREEN);
        }

        page.getInfo();

    }

    /**
     * Draws the Time and Route Type dividers from 73, just below the box rule at 72, down to the
     * frame bottom at rectto. createPageHeaders must have set rectto first. titleBaseLine is left
     * at 73, and callers reset it.
     */
    private void drawDataColumn() {

        titleBaseLine = 73;




        canvas.drawLine(MARGIN_TIME, titleBaseLine , MARGIN_TIME, rectto, paint);
        canvas.drawLine(MARGIN_ROUTE_TYPE, titleBaseLine , MARGIN_ROUTE_TYPE, rectto, paint);

        leftMargin = 40;

    }

    /**
     * Draws the page title, the frame, a box holding the user name and date, and the column
     * headings, moving titleBaseLine down as it goes: 32 for the title, 44 for the frame top, 92
     * for the heading text and 104 for the rule under the headings.
     */
    private void createPageHeaders() {
        titleBaseLine = 32;
        leftMargin = 257;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);


        canvas.drawText("Route Report",leftMargin,titleBaseLine,paint);

        titleBaseLine += 12;

        rectfr = titleBaseLine;
        // The frame bottom sits 756 points below the top, at 800, inside the 842-point page.
        rectto = titleBaseLine + 756;

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(40,rectfr,515,rectto,paint);

        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(40 , titleBaseLine + 28, 515, titleBaseLine+28, paint);


        // A divider at x 418 splits the box into user name on the left and date on the right.
        canvas.drawLine(418, titleBaseLine, 418, titleBaseLine+28, paint);
        paint.setTextSize(8);
        canvas.drawText("User Name",40 +4 , titleBaseLine+12 , paint);
        paint.setTextSize(9);
        // setFlags replaces every flag, so the bold flag is set alone, and setFlags(0) below
        // clears it again.
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // userId must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        canvas.drawText( Utils.getUserNameofCust(context, Integer.parseInt(userId)),40 +4 , titleBaseLine+24 , paint);

        paint.setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("Date     :",418 + 4 , titleBaseLine + 12 , paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);
        canvas.drawText( date  ,418 + 4 , titleBaseLine + 24 , paint);

        System.out.println("#### line"  + titleBaseLine);

        titleBaseLine += 36;
        paint.setFlags(0);

        leftMargin = 40;
        // The headings use the size 9, non-bold paint left by the date lines, and data rows keep
        // that same paint.
        canvas.drawText("Route Address ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("Time  ", MARGIN_TIME + 5, titleBaseLine + 12, paint);
        canvas.drawText("Route Type", MARGIN_ROUTE_TYPE +5, titleBaseLine + 12, paint);

        titleBaseLine += 24 ;
        canvas.drawLine(40 , titleBaseLine, 515, titleBaseLine, paint);


    }

    /**
     * Returns true when page falls inside any range, with both ends inclusive; an empty array
     * gives false.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    /**
     * Gives each name its 1-based position as a string, so the first name maps to "1" and the last
     * to the array length. A repeated name would keep its later index.
     */
    private void setStateCode() {
        String[] stateArr ={"Jammu & Kashmir", "Himachal Pradesh", "Punjab","Chandigarh", "Uttarakhand","Haryana","Delhi" ,"Rajasthan",
                "Uttar Pradesh","Bihar","Sikkim", "Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal",
                "Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat", "Daman & Diu","Dadra & Nagar Haveli", "Maharashtra",
                "Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands",
                "Telengana","Andrapradesh"};


        stateCode = new HashMap<>();

        for (int i =0;i<stateArr.length;i++){
            stateCode.put(stateArr[i],String.valueOf(i + 1 ));
        }
    }

}
