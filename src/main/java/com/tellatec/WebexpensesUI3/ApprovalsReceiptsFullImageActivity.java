/*
 * Shows the receipts of one claim or claim item as swipeable full-size images, opening at the
 * receipt the caller picked. onCreate loads the receipt list from ReceiptDao using intent extras
 * and finds the picked receipt's index by row id. It then hands the list to ImagePagerAdapter,
 * which builds one ImageView per receipt on demand. The page listener and the two arrow buttons
 * share the list and the pager: every page change updates the receipt name label and, through
 * setArrowView, which arrows show. The list must be loaded before the adapter is set, since the
 * adapter reads the shared field for its count.
 */
package com.tellatec.WebexpensesUI3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApprovalsReceiptsFullImageActivity extends DashboardActivity {
    Logger Log;
    TextView imageName;
    ImageView imageViewLeftArrow,imageViewRightArrow;
    /**
     * Index of the receipt to open. It stays 0 when no list is loaded, and is reset to -1 before
     * the row-id search.
     */
    int intSelectedReceiptImagePosition=0;
    String strSelectedReceiptImageName = null;
    /**
     * Shared by the adapter, the page listener and setArrowView. It stays null when the extras
     * don't match a known attachment level, which gives an empty pager.
     */
    ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log = LoggerFactory.getLogger(ApprovalsReceiptsFullImageActivity.class);
        System.gc();
        // A receipt list is loaded only when the parent id is non-empty, a role is given and the
        // level is "ClaimItem" or "Claim" (ignoring case); the level picks the key passed to
        // getArrListOfReceipts.
        if(getIntent().getStringExtra("receiptClaimOrClaimItemId") != null &&
                !getIntent().getStringExtra("receiptClaimOrClaimItemId").equalsIgnoreCase("")) {
            ReceiptDao objReceiptDao = new ReceiptDao();

            if(getIntent().getStringExtra("receiptAttachmentLevel") != null &&
                    !getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("") &&
                    getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("ClaimItem") &&
                    getIntent().getStringExtra("strUserRole") != null) {

                arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimitempk", getIntent().getStringExtra("receiptClaimOrClaimItemId"), getIntent().getStringExtra("strUserRole"));
            }
            if(getIntent().getStringExtra("receiptAttachmentLevel") != null &&
                    !getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("") &&
                    getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("Claim") &&
                    getIntent().getStringExtra("strUserRole") != null) {

                arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimpk", getIntent().getStringExtra("receiptClaimOrClaimItemId"), getIntent().getStringExtra("strUserRole"));
            }
        }

        setContentView(R.layout.approvals_receipts_image_swiping);
        imageName = (TextView) findViewById(R.id.image_name);
        //asign button
        imageViewLeftArrow=(ImageView)findViewById(R.id.app_rec_full_image_left_arrow);
        imageViewRightArrow=(ImageView)findViewById(R.id.app_rec_full_image_right_arrow);



        final ViewPager viewPager = (ViewPager)findViewById(R.id.image_viewPager);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0) {
            // Counting from -1 makes the counter equal the index of the matching receipt: for rows
            // A, B, C and a selected row id of B it goes -1, 0, 1 and stops at 1. Null entries are
            // counted too, and with no match the counter ends at the last
            // entry.
            intSelectedReceiptImagePosition = -1;
            // Get the rowid of selected receipt. If match is found in rowid, set the intSelectedReceiptImagePosition, strSelectedReceiptImageName
            for(ReceiptDbm objReceiptDbmHolder : arrListOfReceiptDbm) {
                if(objReceiptDbmHolder != null) {
                    String strImageCursorRowId = objReceiptDbmHolder.getRowId();

                    if(strImageCursorRowId != null && strImageCursorRowId.equalsIgnoreCase(getIntent().getStringExtra("receiptRowId"))) {
                        intSelectedReceiptImagePosition++;
                        strSelectedReceiptImageName = objReceiptDbmHolder.getReceiptName();
                        break;
                    }
                    else {
                        intSelectedReceiptImagePosition++;
                    }
                }
                else {
                    intSelectedReceiptImagePosition++;
                }
            }

        }

        // The else branch runs when there is no receipt list, or it is empty.
        // setCurrentItem is called after setAdapter so the pager has a count to place the item in.
        if(intSelectedReceiptImagePosition >= 0) {
            viewPager.setCurrentItem(intSelectedReceiptImagePosition);
            setArrowView(intSelectedReceiptImagePosition);
            if(strSelectedReceiptImageName != null)
                imageName.setText(strSelectedReceiptImageName);
        }
        else {
            viewPager.setCurrentItem(0);
            setArrowView(0);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            public void onPageScrollStateChanged(int position) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Also fired by the arrow clicks below, so the name label and arrows follow both
            // swipes and buttons. A null entry leaves the label and arrows as they were.
            public void onPageSelected(int position) {
                ReceiptDbm objReceiptDbm = arrListOfReceiptDbm.get(position);

                if(objReceiptDbm != null) {
                    String imgName = objReceiptDbm.getReceiptName();
                    imageName.setText(imgName);
                    System.out.println("imgName "+imgName);
                    setArrowView(position);
                }
            }

        });

        // ViewPager keeps the requested item within 0 to count minus 1, and the change reaches
        // onPageSelected above.
        imageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        imageViewRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);


            }
        });
    }


    /**
     * Shows the right arrow only when a later receipt exists and the left only when an earlier one
     * does: with three receipts, position 0 shows right only, 1 shows both and 2 shows left only.
     * A null or empty list hides the right arrow.
     */
    private void setArrowView(int intCurrentItemPosition) {
        if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0 && intCurrentItemPosition < ((arrListOfReceiptDbm.size())-1)) {
            imageViewRightArrow.setVisibility(View.VISIBLE);
        }else {
            imageViewRightArrow.setVisibility(View.GONE);
        }
        if(intCurrentItemPosition > 0) {
            imageViewLeftArrow.setVisibility(View.VISIBLE);
        }else {
            imageViewLeftArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Each page's key object is its ImageView itself, so isViewFromObject compares the view with
     * the object returned by instantiateItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        public int getCount() {
            return (arrListOfReceiptDbm != null ? arrListOfReceiptDbm.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ReceiptDbm objReceiptDbm = arrListOfReceiptDbm.get(position);

            String filename = null;
            if(objReceiptDbm != null) {
                filename = objReceiptDbm.getReceiptPath();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap theImage = null;
            ImageView imageView = new ImageView(getApplicationContext());

            Drawable drawable = imageView.getDrawable();
            if(drawable != null && ((BitmapDrawable) drawable).getBitmap() != null &&  ((BitmapDrawable) drawable).getBitmap().isRecycled()){
                ( (BitmapDrawable) drawable ).getBitmap().recycle();
            }

            // When there is no path or no bitmap comes back, an empty ImageView is still added so
            // every position has a page.
            if( filename != null)
                theImage = ReceiptBitMapDao.getbitmapGeneral(filename);

            if(theImage != null)
            {
                drawable = new BitmapDrawable(getResources(), theImage);
                if(drawable != null)
                    imageView.setImageDrawable(drawable);
            }

            ((ViewPager) container).addView(imageView, 0);

            return imageView;
        }

        /**
         * Removes the page's view when the pager drops that position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

}
