/*
 * Builds an ACTION_SEND intent for e-mail sharing. Recipient arrays and a non-empty subject are
 * added only when given, an attachment path switches the type to a PNG stream, and the content is
 * stripped of HTML.
 */
package com.lanvitix.amtool.android;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class ShareModule {

	

	
	
	public static Intent createEmailIntent(String[] recipients, String[] ccRecipients,
			String[] bccRecipients, String subject, String attachmentPath, String content) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        if (recipients != null) {
        	emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        
        if (ccRecipients != null) {
        	emailIntent.putExtra(Intent.EXTRA_CC, ccRecipients);
        }
        if (bccRecipients != null) {
        	emailIntent.putExtra(Intent.EXTRA_BCC, bccRecipients);
        }
        
        if (subject != null && subject.length() > 0) {
        	emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        
        
        // The new-task flag lets the intent be started from a context that is not an activity as
        // well.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // With an attachment the type is image/png and the path is parsed into the stream Uri;
        // otherwise the intent is typed as a message/rfc822 mail message.
        if (attachmentPath != null && attachmentPath.length() > 0) {
	        Uri pictureUri = Uri.parse(attachmentPath);
	        emailIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
	        emailIntent.setType("image/png");
        } else {
        	emailIntent.setType("message/rfc822");
        }
        // strip HTML tags
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content).toString());
        
        return emailIntent;
	}
}
