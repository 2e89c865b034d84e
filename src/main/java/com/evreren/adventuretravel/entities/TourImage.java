/*
 * Names one tour image by file and folder and can travel between Android components through a
 * Parcel. writeToParcel writes the file and then the folder. CREATOR rebuilds an instance through
 * the Parcel constructor, which reads them back in that same order.
 */
package com.evreren.adventuretravel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class TourImage implements Parcelable
{
    public String tourImageFile;
    public String tourImageFolder;

    /**
     * @return the tourImageFile
     */
    public String getTourImageFile()
    {
        return tourImageFile;
    }

    /**
     * @param tourImageFile the tourImageFile to set
     */
    public void setTourImageFile(String tourImageFile)
    {
        this.tourImageFile = tourImageFile;
    }

    /**
     * @return the tourImageFolder
     */
    public String getTourImageFolder()
    {
        return tourImageFolder;
    }

    /**
     * @param tourImageFolder the tourImageFolder to set
     */
    public void setTourImageFolder(String tourImageFolder)
    {
        this.tourImageFolder = tourImageFolder;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order matters: the Parcel constructor reads tourImageFile first, so swapping these
        // writes would swap the two fields on the receiving side.
        dest.writeString(tourImageFile);
        dest.writeString(tourImageFolder);
       
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public TourImage createFromParcel(Parcel in) {
            return new TourImage(in);
        }

        @Override
        public TourImage[] newArray(int size) {
            return new TourImage[size];
        }
    };
    
    public TourImage(Parcel in) {
    	tourImageFile = in.readString();
    	tourImageFolder = in.readString();
    }

    /**
     * Empty constructor for building an instance field by field, leaving both fields null.
     */
    public TourImage() {
    }
}
