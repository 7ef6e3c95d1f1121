// Stand-in for the liveness SDK's detection result: the packed frames to send to its check service.
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

public class LivenessDetectionFrames {
    public byte[] verificationData;
}
