/*
 * Renders a list of expense entries as a paged PDF table for the Android print framework. The
 * constructor estimates the page count from the number of entries and how far long addresses wrap.
 * onLayout creates the document and reports that count, and onWrite draws the pages through
 * drawPage before writing the whole document to the destination descriptor. Each page gets a
 * title, a category and date band, a frame and the column headings from createPageHeaders, then
 * column rules and rows until a baseline would pass 748. LastItem carries the next undrawn entry
 * from one page to the next, and canvas, paint and titleBaseLine are drawing state shared by these
 * helpers.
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

import in.welsadex.mpostracking.network.APIResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PrintDocumentExpenseByCategoryAdapter extends PrintDocumentAdapter {
    Context context;
    public PdfDocument myPdfDocument;
    /**
     * The constructor overwrites this with its estimate. onLayout reports it to the framework, and
     * onWrite draws exactly this many pages.
     */
    public int totalpages = 4;
    /**
     * onLayout sets the height and width to 842 by 595 points, and onWrite uses them for every
     * PageInfo.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Per-page drawing state. drawPage sets it, and the header and column helpers draw with it.
     */
    Canvas canvas;
    Paint paint;
    ArrayList<APIResponse.GetExpenseByCategoryDetails.GetExpenseByCategoryDetailsData>DataCur;
    /**
     * LastItem is the index of the first entry not yet drawn, kept across pages. titleBaseLine is
     * the running text baseline. rectfr and rectto are the top and bottom of the page frame, set
     * by createPageHeaders.
     */
    int rectfr,rectto,LastItem=0,LastLed = 0,titleBaseLine,leftMargin;
    float amt=0;
    /**
     * X positions of the vertical column rules; each row's text is placed a few points to either
     * side of them.
     */
    private int MARGIN_ROUTE_ADDR=100,MARGIN_CATEGORY = 40,MARGIN_TIME = 290,MARGIN_PROVIDER = 375,MARGIN_ROUTE_TYPE = 415;
    private HashMap<String, String> stateCode;
    private String category,date,toDate;
    /**
     * Keeps the entries and the header strings, then estimates totalpages. Every entry's location
     * is read here, so each entry needs a non-null location.
     */
    public PrintDocumentExpenseByCategoryAdapter(Context context, ArrayList<APIResponse.GetExpenseByCategoryDetails.GetExpenseByCategoryDetailsData> DataCurrent, String fromDate, String todate, String categoryName) {
        this.context = context;
        DataCur=DataCurrent;
        category=categoryName;
        date=fromDate;
        toDate=todate;
        setStateCode();

        // Long addresses wrap onto extra lines, so count them for the page estimate
        int addCnt=0, rowsHeight=0,wrappedRows=0;
        if (DataCurrent.size()>0) {
            for (int j=0;j<DataCurrent.size();j++){
                // Integer division runs before Math.ceil. An address of 45 to 87 characters
                // therefore adds 1, and one of 88 to 131 adds 2.
                if (DataCurrent.get(j).location.length()>44) {
                    addCnt =addCnt+  (int) Math.ceil(DataCurrent.get(j).location.length()/44);
                    wrappedRows =wrappedRows + 1;
                }
            }
        }
        // Each row takes 20 points, a wrapped row counts once more, and each extra address line
        // adds 20. For 10 rows with one 100-character address, that is (10+1)*20 + 2*20 = 260
        // points, which is 1 page at 620 points (31 rows, baselines 144 to 748) per page. An empty
        // list gives 0 pages, which onLayout reports as a failure.
        rowsHeight = (DataCurrent.size()+wrappedRows)*20;
        int totalHeight = rowsHeight + addCnt*20 ;
        // Double.valueOf forces floating division, so a partial page rounds up: 621 points gives 2
        // pages.
        double pageNeeded = Double.valueOf(totalHeight)/620;
        totalpages = (int) Math.ceil(pageNeeded);
        System.out.println("#### "+(addCnt+wrappedRows)+":"+totalHeight+":"+totalpages);
    }



    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // A fresh document is created on every layout, because onWrite closes it and sets it to
        // null; a write with no layout before it makes its own.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);
        // 842 by 595 points is a portrait A4 sheet, and these fixed sizes are used whatever media
        // newAttributes names.
        pageHeight = 842;
        pageWidth = 595;
        Log.e("totalpag522251111s", "onWrite: " + totalpages);

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);

        // A positive count is reported with changed set to true, so the framework asks for a fresh
        // write after the layout. Zero ends in onLayoutFailed.
        if (totalpages > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("print_sales.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
    }
    /**
     * Chooses 4 items per page for portrait media and 6 for any other. It then divides
     * printItemCount by that using int division before Math.ceil, so with one item it gives 0
     * either way.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of print items
        int printItemCount=1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    /**
     * Draws pages 0 up to totalpages-1 in ascending order, then writes the document once.
     * Cancellation, a write failure and success each close the document and set the field to null.
     */
    @Override
    public void onWrite(PageRange[] pages,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        Log.e("totalpage1111s", "onWrite: " + totalpages);
        // The order matters because drawPage continues from the LastItem left by the page before.
        // Drawing a later page first would start it at the wrong entry.
        if (myPdfDocument == null) myPdfDocument = new PdfDocument();
        // Every page is written, in order, whatever range was asked for: each page goes on from the
        // item where the page before it stopped, and the print service keeps the pages it asked for.
        pages = new PageRange[]{PageRange.ALL_PAGES};
        // Iterate over each page of the document,
        // check if it's in the output range.
        for (int i = 0; i < totalpages; i++) {
            // Check to see if this page is in the output range.

            if (pageInRange(pages, i)) {
                // Create a new PageInfo object specifying the page's
                // dimensions and page number.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();


                // Create a new PdfDocument.Page object to draw the page's
                // content.
                PdfDocument.Page page = myPdfDocument.startPage(newPage);


                // Check for cancellation.
                if (cancellationSignal.isCanceled()) {
                    // Cancellation is checked once per page, right after startPage, so a cancel
                    // takes effect only at the start of the next page.
                    callback.onWriteCancelled();
                    // The open page is finished first, as close() refuses a document with an open
                    // page.
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    return;
                }

                // Draw page content.
                drawPage(page,i);

                // Rendering is complete, so page can be finalized.
                myPdfDocument.finishPage(page);
            }

        }

        // Write the document.

        try {
            // The document is written to the print service's descriptor in one call after every
            // page is finished.
            myPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // This runs after success and after an IOException alike, so the next onLayout or
            // onWrite always starts from a new document.
            myPdfDocument.close();
            myPdfDocument = null;
        }


        // Done with output.
        callback.onWriteFinished(pages);
    }

    /**
     * Draws one page, numbered from 0. Page one lists entries from index 0, and later pages
     * continue from LastItem. Each stops at the first row whose baseline would pass 748 and adds a
     * right-aligned P.T.O mark when entries remain.
     */
    private void drawPage(PdfDocument.Page page,
                          int pagenumber) {
        canvas = page.getCanvas();
        // A new Paint per page means no colour, size or flag carries over. createPageHeaders then
        // leaves it black, 9-point, left-aligned and not bold, which the rows reuse.
        paint = new Paint();
        int pages = pagenumber + 1;

        // This must run first: it sets rectto for drawDataColumn and puts the paint into the state
        // used for row text.
        createPageHeaders();

        System.out.println("#### Height : "+titleBaseLine);
        System.out.println("#### recto  : "+rectto);
        leftMargin = 40;
        leftMargin = 40;
        // The first page always starts at entry 0, so each write lists the entries from the top
        // even though LastItem is a field.
        if (pages == 1){
            drawDataColumn();
            // 124 is 20 points above the first row's baseline at 144, which sits under the heading
            // rule at 104.
            titleBaseLine = 124;
            amt=0;
            // Holds the extra height of the previous row's wrapped address and is added to the
            // next row's step.
            int addLines=0;
            if (DataCur.size()>0) {
                for (int i=0;i<DataCur.size();i++) {
                    // The step is taken before the fit test, so a row that overflows still moves
                    // titleBaseLine down.
                    titleBaseLine = titleBaseLine + 20 +  addLines;
                    // A row fits while its baseline stays at or below 748 (124 + 624). The row
                    // that overflows is not drawn; LastItem, set after each drawn row, keeps its
                    // index.
                    if (titleBaseLine-124 > 624){
                        break;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    String location    = DataCur.get(i).location;
                    if (location.length()>44) {
                        // Wrap the address into lines of at most 44 characters
                        String sa[] = {"", "", "", "", "", "", "", "", ""};
                        // Lines are built in sa, at most nine of them. The first begins with a
                        // space because sa[0] starts empty. A first word over 43 characters leaves
                        // sa[0] empty, so that address starts on the second line.
                        int j = 0;
                        String line = "";
                        // Splitting on single spaces turns a double space into an empty word,
                        // which adds one more space to the line.
                        String[] words = location.split(" ");
                        for (int k = 0; k < words.length; k++) {
                            line = sa[j] + " " + words[k];
                            if (line.length() > 44) {
                                j = j + 1;
                                sa[j] = words[k];
                            } else {
                                sa[j] = line;
                            }
                        }
                        addLines = 0;
                        for (int k = 0; k < sa.length; k++) {
                            if (!sa[k].toString().trim().equals("")) {
                                // Ends as the offset of the last non-empty line, 15 points per
                                // line. A three-line address sets it to 30, so the next row's
                                // baseline drops 50 points instead of 20.
                                addLines = k * 15;
                                canvas.drawText(sa[k], MARGIN_ROUTE_ADDR + 10, titleBaseLine + addLines, paint);
                            }

                        }
                    }else{
                        // A short address stays on the row baseline and adds no height.
                        canvas.drawText(location, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                        addLines = 0;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    // The category name sits at x 42, just inside the frame's left edge at 40.
                    canvas.drawText(DataCur.get(i).displayName, MARGIN_CATEGORY+2, titleBaseLine, paint);
                    // A date and time joined by T are shown with a comma between them, matching
                    // the Date,Time heading.
                    canvas.drawText(DataCur.get(i).entryTime.replace("T",","), MARGIN_TIME+2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Right-aligned at x 413, so amounts end just left of the rule at 415, in the
                    // column between the rules at 375 and 415.
                    canvas.drawText(DataCur.get(i).expenseAmount, MARGIN_ROUTE_TYPE-2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Remarks start at x 417, just right of the rule at 415, and run toward the
                    // frame edge at 515.
                    canvas.drawText(DataCur.get(i).remarks, MARGIN_ROUTE_TYPE+2, titleBaseLine, paint);
                    LastItem = i + 1;
                }
            }
            titleBaseLine = titleBaseLine + 12;
            // This is true when every item was drawn.
            if (DataCur.size()==LastItem){
                titleBaseLine = titleBaseLine + 20;
                if (titleBaseLine - 124 > 624){
                    LastLed = 0;
                }else{
                    // Even with every entry drawn, the P.T.O mark appears when the estimate asked
                    // for more than one page.
                    if (totalpages != 1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        // x 513, y 810 puts the mark right-aligned just under the frame bottom at
                        // 800.
                        canvas.drawText(" P.T.O ", 513, 810, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                }
            }else{
                paint.setTextAlign(Paint.Align.RIGHT);
                // Entries remain for the next page, so the mark is drawn whatever totalpages says.
                canvas.drawText(" P.T.O ",513,810,paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }


        }else{
            // With an empty list, a later page keeps only the header.
            if (DataCur.size()>0) {
                drawDataColumn();
                // Draws "P.T.O" on every page but the last.
                if (pages < totalpages){
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(" P.T.O ", 513, 810, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
                // Restarts at 124 so the first continued row lands at 144, as on page one.
                titleBaseLine = 124;
                int addLines = 0;
                if (DataCur.size()>LastItem) {

                    // Continue from the item where the previous page stopped
                    for (int i = 0; i < DataCur.size(); i++) {
                        // Indices below LastItem were drawn on earlier pages and are skipped.
                        if (i>=LastItem) {

                            // addLines starts from 0 on each page, so a wrapped address at the
                            // foot of the previous page does not push this page's first row down.
                            titleBaseLine = titleBaseLine + 20 + addLines;
                            // LastItem stays at the index that did not fit, so the next page
                            // starts with that same item.
                            if (titleBaseLine-124 > 624){
                                break;
                            }
                            paint.setTextAlign(Paint.Align.LEFT);

                            String location = DataCur.get(i).location;
                            if (location.length() > 44) {
                                // Wrap the address into lines of at most 44 characters
                                String sa[] = {"", "", "", "", "", "", "", "", ""};
                                int j = 0;
                                String line = "";
                                String[] words = location.split(" ");
                                for (int k = 0; k < words.length; k++) {
                                    line = sa[j] + " " + words[k];
                                    if (line.length() > 44) {
                                        j = j + 1;
                                        sa[j] = words[k];
                                    } else {
                                        sa[j] = line;
                                    }
                                }
                                addLines = 0;

                                for (int k = 0; k < sa.length; k++) {
                                    if (!sa[k].toString().trim().equals("")) {
                                        addLines = k * 15;
                                        canvas.drawText(sa[k], MARGIN_ROUTE_ADDR + 10, titleBaseLine + addLines, paint);

                                    }

                                }

                            } else {
                                canvas.drawText(location, MARGIN_ROUTE_ADDR + 10, titleBaseLine, paint);
                                addLines = 0;
                            }

                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(DataCur.get(i).displayName, MARGIN_CATEGORY+2, titleBaseLine, paint);
                            canvas.drawText(DataCur.get(i).entryTime.replace("T",","), MARGIN_TIME+2, titleBaseLine, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(DataCur.get(i).expenseAmount, MARGIN_ROUTE_TYPE-2, titleBaseLine, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(DataCur.get(i).remarks, MARGIN_ROUTE_TYPE+2, titleBaseLine, paint);
                            LastItem = i + 1;
                        }
                    }

                }else{
                    amt=0;
                    for (int i=0;i<DataCur.size();i++) {
                    }

                }
            }
            if (DataCur.size()<=LastItem+1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                titleBaseLine = titleBaseLine + 35;
                if (titleBaseLine - 124 > 624) {
                    LastLed = 0;
                }
            }




        }
        if (pages%2 == 0){
            paint.setColor(Color.RED );
        }else{
            paint.setColor(Color.GREEN );
        }
        page.getInfo();

    }



    /**
     * Draws the four vertical column rules from y 72, the line under the category and date band,
     * down to rectto, the frame bottom at 800. It relies on createPageHeaders having set rectto
     * and the paint beforehand.
     */
    private void drawDataColumn() {
        titleBaseLine = 72;

        canvas.drawLine(MARGIN_ROUTE_ADDR,titleBaseLine,MARGIN_ROUTE_ADDR,rectto,paint);

        canvas.drawLine(MARGIN_TIME,titleBaseLine,MARGIN_TIME,rectto,paint);

        canvas.drawLine(MARGIN_PROVIDER,titleBaseLine,MARGIN_PROVIDER,rectto,paint);

        canvas.drawLine(MARGIN_ROUTE_TYPE,titleBaseLine,MARGIN_ROUTE_TYPE,rectto,paint);

        leftMargin = 40;




    }


    /**
     * Draws the fixed top of each page: a centred title, the outer frame between x 40 and 515, a
     * band with the category and the two dates, then the column headings with a rule under them.
     * titleBaseLine moves from 32 to 44, 80 and finally 104.
     */
    private void createPageHeaders() {
        this.titleBaseLine = 32;
        this.leftMargin = 257;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14.0f);
        this.canvas.drawText("Expense Report", this.leftMargin, this.titleBaseLine, this.paint);

        this.titleBaseLine += 12;
        this.rectfr = this.titleBaseLine;
        // The frame is 756 points tall, so with its top at 44 it ends at 800.
        this.rectto = this.rectfr + 756;
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(40.0f, this.rectfr, 515.0f, this.rectto, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.canvas.drawLine(40.0f, this.titleBaseLine + 28, 515.0f, this.titleBaseLine + 28, this.paint);
        // A short rule at x 418 runs from the frame top to the band's bottom line at 72, dividing
        // the from date and the to date.
        this.canvas.drawLine(418.0f, this.titleBaseLine, 418.0f, this.titleBaseLine + 28, this.paint);
        this.paint.setTextSize(8.0f);
        this.canvas.drawText("Category", 44.0f, this.titleBaseLine + 12, this.paint);
        this.paint.setTextSize(9.0f);
        // setFlags replaces all flags, so setFlags(0) afterwards clears bold and every other flag.
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // The category and the two dates come from the constructor, and each is drawn bold at 9
        // points under its 8-point label.
        this.canvas.drawText(this.category, 44.0f, this.titleBaseLine + 24, this.paint);
        this.paint.setFlags(0);
        this.paint.setTextSize(8.0f);
        this.canvas.drawText("From Date     :", 340.0f, this.titleBaseLine + 12, this.paint);
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setTextSize(9.0f);
        this.canvas.drawText(this.date, 340.0f, this.titleBaseLine + 24, this.paint);
        this.paint.setFlags(0);
        this.paint.setTextSize(8.0f);
        this.canvas.drawText("To Date     :", 422.0f, this.titleBaseLine + 12, this.paint);
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setTextSize(9.0f);
        this.canvas.drawText(this.toDate, 422.0f, this.titleBaseLine + 24, this.paint);
        System.out.println("#### line" + this.titleBaseLine);
        // Moves to 80, the top of the heading row, so the headings sit at 92.
        this.titleBaseLine += 36;
        this.paint.setFlags(0);
        this.leftMargin = 40;

        canvas.drawText("Category ", leftMargin + 10, this.titleBaseLine + 12, this.paint);
        canvas.drawText("Route Address ", this.MARGIN_ROUTE_ADDR + 10, this.titleBaseLine + 12, this.paint);
        canvas.drawText("Date,Time", this.MARGIN_TIME + 5, this.titleBaseLine + 12, this.paint);
        canvas.drawText("Amount", this.MARGIN_PROVIDER + 5, this.titleBaseLine + 12, this.paint);
        canvas.drawText("Remarks", this.MARGIN_ROUTE_TYPE + 5, this.titleBaseLine + 12, this.paint);
        // The rule at 104 ends the heading row, and rows start 40 points below it at 144.
        this.titleBaseLine += 24;
        canvas.drawLine(40.0f, this.titleBaseLine, 515.0f, this.titleBaseLine, this.paint);

    }
    /**
     * Returns true when the page lies in any of the ranges, with both ends inclusive. ALL_PAGES
     * starts at 0, so every page onWrite reaches passes.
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
     * Maps each name to its 1-based position as a string, so Jammu & Kashmir gives 1 and Punjab
     * gives 3. A repeated name would keep its later position.
     */
    private void setStateCode() {
        String[] name = {"Jammu & Kashmir", "Himachal Pradesh", "Punjab", "Chandigarh",
                "Uttarakhand", "Haryana", "Delhi", "Rajasthan", "Uttar Pradesh",
                "Bihar", "Sikkim", "Arunachal Pradesh", "Nagaland", "Manipur",
                "Mizoram", "Tripura", "Meghalaya", "Assam", "West Bengal", "Jharkhand",
                "Orissa", "Chhattisgarh", "Madhya Pradesh", "Gujarat", "Daman & Diu",
                "Dadra & Nagar Haveli", "Maharashtra", "Andhra Pradesh", "Karnataka",
                "Goa", "Lakshadweep", "Kerala", "Tamil Nadu", "Puducherry",
                "Andaman & Nicobar Islands", "Telengana", "Andrapradesh"};
        // Each call builds a new map and replaces the old one.
        stateCode = new HashMap<>();
        for (int i = 0; i < name.length; i++) {
            stateCode.put(name[i], String.valueOf(i + 1));
        }
    }
}
