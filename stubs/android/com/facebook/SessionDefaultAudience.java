/* Stand-in for the Facebook SDK's default audience of posts. */
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
