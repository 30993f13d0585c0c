/*
 * Kinds of legal text; onPostExecute renders only IMPRINT, PRIVACY_POLICY and TERMS_OF_USE.
 */
package com.lanvitix.tac;

public enum TacType {
	IMPRINT, PRIVACY_POLICY, TERMS_OF_USE, COOKIE_POLICY, CONTACT
}
