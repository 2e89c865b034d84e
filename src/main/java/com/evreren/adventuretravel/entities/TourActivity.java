/*
 * Plain holder pairing an activity id with its name, both text that starts empty, with a getter
 * and setter for each.
 */
package com.evreren.adventuretravel.entities;

/**
 * One gallery activity: its id and its name.
 */
public class TourActivity {

	public String activityId = "";
	public String activityName = "";

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
