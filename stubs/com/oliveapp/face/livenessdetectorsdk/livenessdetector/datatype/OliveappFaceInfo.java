// Stand-in for the liveness SDK's face description handed to the success callback (no members are read).
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

public class OliveappFaceInfo {
}
