/*
 * Holds one review of a tour as public String fields for reviewer name, title, detail, comments,
 * rating, country and two date values, with a getter and setter per field. It does not implement
 * Parcelable, unlike the tour beans, and no value, rating included, is parsed or checked.
 */
package com.evreren.adventuretravel.entities;

public class TourReview
{
    /**
     * 
     * @uml.property name="name"
     */
    public String name;

    /**
     * 
     * @uml.property name="review_detail"
     */
    public String review_detail;

    /**
     * 
     * @uml.property name="review_title"
     */
    public String review_title;

    /**
     * 
     * @uml.property name="comments"
     */
    public String comments;

    /**
     * 
     * @uml.property name="rating"
     */
    public String rating;

    /**
     * 
     * @uml.property name="country_name"
     */
    public String country_name;
    
    /**
     * Two date fields coexist, reviewCreatedDate and dated, each set on its own; nothing here
     * keeps them consistent or fixes their format.
     */
    public String reviewCreatedDate;
    public String dated;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getReview_detail()
    {
        return review_detail;
    }

    public void setReview_detail(String review_detail)
    {
        this.review_detail = review_detail;
    }

    public String getReview_title()
    {
        return review_title;
    }

    public void setReview_title(String review_title)
    {
        this.review_title = review_title;
    }

    public String getComments()
    {
        return comments;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    /**
     * Rating comes back as the stored text, so any numeric use needs parsing by the caller.
     */
    public String getRating()
    {
        return rating;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public String getCountry_name()
    {
        return country_name;
    }

    public void setCountry_name(String country_name)
    {
        this.country_name = country_name;
    }

    
    public String getReviewCreatedDate()
    {
        return reviewCreatedDate;
    }

    
    public void setReviewCreatedDate(String reviewCreatedDate)
    {
        this.reviewCreatedDate = reviewCreatedDate;
    }

    
    public String getDated()
    {
        return dated;
    }

    
    public void setDated(String dated)
    {
        this.dated = dated;
    }
}
