/*
 * Parcelable holder for four counters recording how many text, doodle, mosaic and clip operations
 * were made while editing an image, so the counts can be carried inside a Parcel. writeToParcel
 * and the CREATOR's reader must handle the fields in the same order (text, doodle, mosaic, clip),
 * since a Parcel stores only the values and no names. The getters and setters give plain access to
 * each count.
 */
package com.talletia.softda.moa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditImageOperation implements Parcelable {

    /**
     * 编辑图片时插入文字的操作次数
     */
    private int textResult;
    /**
     * 编辑图片时涂鸦的操作次数
     */
    private int doodleResult;
    /**
     * 编辑图片时像素化的操作次数
     */
    private int mosaicResult;
    /**
     * 编辑图片时裁剪的操作次数
     */
    private int clipResult;

    public int getClipResult() {
        return clipResult;
    }

    public int getDoodleResult() {
        return doodleResult;
    }

    public int getMosaicResult() {
        return mosaicResult;
    }

    public int getTextResult() {
        return textResult;
    }

    public void setClipResult(int clipResult) {
        this.clipResult = clipResult;
    }

    public void setDoodleResult(int doodleResult) {
        this.doodleResult = doodleResult;
    }

    public void setMosaicResult(int mosaicResult) {
        this.mosaicResult = mosaicResult;
    }

    public void setTextResult(int textResult) {
        this.textResult = textResult;
    }

    /**
     * readFromParcel and newOperationArray are public, but they belong to an anonymous class, so
     * only the two overrides above can call them.
     */
    public static final Parcelable.Creator<EditImageOperation> CREATOR = new Creator() {
        @Override
        public EditImageOperation createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public EditImageOperation[] newArray(int size) {
            return newOperationArray(size);
        }

        public EditImageOperation readFromParcel(Parcel source) {
            EditImageOperation editImageOperation = new EditImageOperation();
            // Reads must follow the write order exactly. Swapping two lines would, for example,
            // put the doodle count into textResult.
            editImageOperation.textResult = source.readInt();
            editImageOperation.doodleResult = source.readInt();
            editImageOperation.mosaicResult = source.readInt();
            editImageOperation.clipResult = source.readInt();
            return editImageOperation;
        }

        public EditImageOperation[] newOperationArray(int size) {
            return new EditImageOperation[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be written here and read in readFromParcel at the same
        // position.
        dest.writeInt(this.textResult);
        dest.writeInt(this.doodleResult);
        dest.writeInt(this.mosaicResult);
        dest.writeInt(this.clipResult);
    }

    @Override
    public String toString() {
        return "EditImageOperation{" +
                "textResult=" + textResult +
                ", doodleResult=" + doodleResult +
                ", mosaicResult=" + mosaicResult +
                ", clipResult=" + clipResult +
                '}';
    }
}
