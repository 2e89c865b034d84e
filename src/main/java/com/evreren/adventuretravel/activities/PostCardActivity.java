/*
 * Builds a postcard from a chosen image, a recipient and a message, and hands it to an email app.
 * Tapping the image or the choose button starts GalleryImagesChooserActivity for a result.
 * onActivityResult keeps the returned URL in imgPath and shows it through imageLoader. Sending
 * reads imgPath, so it works only after a successful choice. sendPostCard checks the address
 * first, then the image, and builds an ACTION_SEND intent whose text is the message followed by
 * the image URL.
 */
package com.evreren.adventuretravel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.adventuretravel.R;
import com.evreren.adventuretravel.utilities.ImageLoader;
import com.evreren.adventuretravel.utilities.Util;

/**
 * Postcard screen: a gallery image chosen through GalleryImagesChooserActivity, a recipient and a
 * message, sent through Android's email chooser.
 */
public class PostCardActivity extends SherlockFragmentActivity {

	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	private static final int CHOOSE_IMAGE = 1;

	/**
	 * Created in onCreate and used only when a chosen image comes back.
	 */
	public ImageLoader imageLoader;
	private ImageView postCardImage;
	private EditText recipientEt, messageEt;
	// URL of the chosen image, null until one is chosen
	private String imgPath;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.post_card);
		imageLoader = new ImageLoader(this);

		TextView pageNameTv = (TextView) findViewById(R.id.pageName);
		pageNameTv.setText(getResources().getString(R.string.post_card_page_name));

		postCardImage = (ImageView) findViewById(R.id.postCardImage);
		recipientEt = (EditText) findViewById(R.id.recipientEmail);
		messageEt = (EditText) findViewById(R.id.postCardMessage);

		// One listener serves both the button and the image, so either one starts the same
		// chooser.
		View.OnClickListener chooseImageListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent chooser = new Intent(PostCardActivity.this, GalleryImagesChooserActivity.class);
				startActivityForResult(chooser, CHOOSE_IMAGE);
			}
		};
		Button chooseImageBtn = (Button) findViewById(R.id.chooseImageBtn);
		chooseImageBtn.setOnClickListener(chooseImageListener);
		postCardImage.setOnClickListener(chooseImageListener);

		Button sendBtn = (Button) findViewById(R.id.sendPostCardBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPostCard();
			}
		});

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser returns RESULT_OK with the image URL in "imgPath"; Back returns
		// RESULT_CANCELED and keeps the current image.
		if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("imgPath") != null) {
			imgPath = data.getStringExtra("imgPath");
			// The stored URL, not the picture on screen, is what sendPostCard puts in the email.
			imageLoader.DisplayImage(imgPath, postCardImage);
		}
	}

	/**
	 * Checks the recipient and the image, then opens the email chooser with the message and the
	 * image link.
	 */
	private void sendPostCard() {
		String recipient = recipientEt.getText().toString().trim();
		// Empty text is caught first; anything else must also pass Util.isValidEmail, otherwise
		// the field shows the error and nothing is sent.
		if (recipient.equalsIgnoreCase("") || !Util.isValidEmail(recipient)) {
			Util.setErrorToET(recipientEt, "Enter correct Email address");
			return;
		}
		// This is checked after the address, so a bad address is reported before a missing image.
		if (imgPath == null) {
			Util.makeToast(this, getResources().getString(R.string.post_card_no_image));
			return;
		}

		String message = messageEt.getText().toString().trim();
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// This MIME type narrows the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of addresses, which here holds the single recipient.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.post_card_subject));
		// With an empty message, the text is just two line breaks followed by the URL.
		emailIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + imgPath);
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.post_card_send)));
	}
}
