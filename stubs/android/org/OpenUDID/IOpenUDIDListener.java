/* Replacement for the OpenUDID library's listener: told once the install's id is known. */
package org.OpenUDID;

public interface IOpenUDIDListener {
	void onOpenUDIDRetrieved(String openUDID);
}
