/* Stand-in for ksoap2 (served by no registry here): a SOAP fault answered by the server. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
