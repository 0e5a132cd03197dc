/*
 * Holds one receipt record, made of string fields and two optional image byte arrays, and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor,
 * reached through CREATOR, must handle the fields in the same order. For each image the writer
 * puts a length before the bytes, and the reader uses that length to decide whether to allocate
 * and fill an array. A receipt refers to its claim through claimPk and to a claim item through
 * claimItemPk, both plain strings.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ===========================================================================
 * <p/>
 * This is a database model for a receipt.
 * <p/>
 * ===========================================================================
 */
public class ReceiptDbm implements Parcelable {

    private String rowId;
    private String receiptId;
    private String claimPk;
    private String claimItemPk;
    private String receiptPath;
    private String receiptOrientation;
    private String receiptDateTaken;
    /**
     * receiptImage and receiptFullImage hold raw bytes. An empty array does not survive a parcel
     * round trip; it comes back as null.
     */
    private byte[] receiptImage;
    private byte[] receiptFullImage;
    private String receiptName;
    private String receiptUploaded;
    private String receiptAmazonPath;
    private String receiptType;
    private String resourceRootType;
    private String deletion;


    /**
     * Leaves all fields null, including both images.
     */
    public ReceiptDbm(){}

    // GETTERS
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getClaimPk() {
        return claimPk;
    }

    public void setClaimPk(String claimPk) {
        this.claimPk = claimPk;
    }

    public String getClaimItemPk() {
        return claimItemPk;
    }

    public void setClaimItemPk(String claimItemPk) {
        this.claimItemPk = claimItemPk;
    }

    public String getReceiptPath() {
        return receiptPath;
    }

    public void setReceiptPath(String receiptPath) {
        this.receiptPath = receiptPath;
    }

    public String getReceiptOrientation() {
        return receiptOrientation;
    }

    public void setReceiptOrientation(String receiptOrientation) {
        this.receiptOrientation = receiptOrientation;
    }

    public String getReceiptDateTaken() {
        return receiptDateTaken;
    }

    public void setReceiptDateTaken(String receiptDateTaken) {
        this.receiptDateTaken = receiptDateTaken;
    }

    /**
     * Returns the stored array itself, so writing into it changes this receipt's image.
     */
    public byte[] getReceiptImage() {
        return receiptImage;
    }

    /**
     * Stores the reference as given, so the caller and this object share the array afterwards.
     */
    public void setReceiptImage(byte[] receiptImage) {
        this.receiptImage = receiptImage;
    }

    public byte[] getReceiptFullImage() { return receiptFullImage; }

    public void setReceiptFullImage(byte[] receiptFullImage) {
        this.receiptFullImage = receiptFullImage;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public String getReceiptUploaded() {
        return receiptUploaded;
    }

    public void setReceiptUploaded(String receiptUploaded) {
        this.receiptUploaded = receiptUploaded;
    }

    public String getReceiptAmazonPath() {
        return receiptAmazonPath;
    }

    public void setReceiptAmazonPath(String receiptAmazonPath) {
        this.receiptAmazonPath = receiptAmazonPath;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public String getResourceRootType() {
        return resourceRootType;
    }

    public void setResourceRootType(String resourceRootType) {
        this.resourceRootType = resourceRootType;
    }

    public String getDeletion() {
        return deletion;
    }

    public void setDeletion(String deletion) {
        this.deletion = deletion;
    }


/////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * For parcelable
     */
    public static final Creator<ReceiptDbm> CREATOR = new Creator<ReceiptDbm>() {
        @Override
        public ReceiptDbm createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the strings and the two
            // length-prefixed images in the order writeToParcel used.
            return new ReceiptDbm(in);
        }

        @Override
        public ReceiptDbm[] newArray(int size) {
            return new ReceiptDbm[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the images are written as byte arrays rather than as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is seven strings, then the two image blocks, then six more strings.
        // This sequence must stay exactly in step with the reader.
        dest.writeString(this.rowId);
        dest.writeString(this.receiptId);
        dest.writeString(this.claimPk);
        dest.writeString(this.claimItemPk);
        dest.writeString(this.receiptPath);
        dest.writeString(this.receiptOrientation);
        dest.writeString(this.receiptDateTaken);
        // A length is written before each image so the reader can size its array first. A null
        // or empty image is written as length 0 with no array after it.
        if(this.receiptImage != null && this.receiptImage.length > 0) {
            dest.writeInt(this.receiptImage.length);
            dest.writeByteArray(this.receiptImage);
        } else {
            dest.writeInt(0);
        }
        if(this.receiptFullImage != null && this.receiptFullImage.length > 0) {
            dest.writeInt(this.receiptFullImage.length);
            dest.writeByteArray(this.receiptFullImage);
        } else {
            dest.writeInt(0);
        }
        // These six strings come after both image blocks, so any change to how an image is written
        // shifts where they are read from.
        dest.writeString(this.receiptName);
        dest.writeString(this.receiptUploaded);
        dest.writeString(this.receiptAmazonPath);
        dest.writeString(this.receiptType);
        dest.writeString(this.resourceRootType);
        dest.writeString(this.deletion);
    }

    public ReceiptDbm(Parcel in){
        this.rowId = in.readString();
        this.receiptId = in.readString();
        this.claimPk = in.readString();
        this.claimItemPk = in.readString();
        this.receiptPath = in.readString();
        this.receiptOrientation = in.readString();
        this.receiptDateTaken = in.readString();

        // The leading int is the length the writer stored. Zero means no bytes follow, so no array
        // is allocated and the field stays null. For example, a 2048-byte thumbnail arrives as
        // 2048 followed by the bytes, which gives a byte[2048] that readByteArray then fills.
        int thumbnailByte = in.readInt();
        if(thumbnailByte>0) {
            this.receiptImage = new byte[thumbnailByte];
            // readByteArray copies into an existing array, which is why the array must first be
            // created with the length read above.
            in.readByteArray(this.receiptImage);
        }
        // Read only after the thumbnail block has been fully consumed, because the full image's
        // length comes straight after it in the parcel.
        int fullImageByte = in.readInt();
        if(fullImageByte>0) {
            this.receiptFullImage = new byte[fullImageByte];
            in.readByteArray(this.receiptFullImage);
        }
        // Reading resumes with the strings that were written after the images.
        this.receiptName = in.readString();
        this.receiptUploaded = in.readString();
        this.receiptAmazonPath = in.readString();
        this.receiptType = in.readString();
        this.resourceRootType = in.readString();
        this.deletion = in.readString();
    }

}
