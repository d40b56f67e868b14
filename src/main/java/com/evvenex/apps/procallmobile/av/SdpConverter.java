/*
 * Reads and rewrites SDP text with plain string searches instead of a parser. findPreMedia and
 * findMediaparts cut a description at its m= lines. findLine, findAttribute and findDirection read
 * values inside one section, and preferISAC reorders the audio m= line. The helpers assume CRLF
 * line ends, except getLines and findMediaparts, which cut at a bare newline. The only instance
 * state is the two stored SDP strings, which clearSessionValues resets to null.
 */
package com.evvenex.apps.procallmobile.av;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpConverter {

    private static String TAG = SdpConverter.class.getSimpleName();

    private String remoteSdp = null;
    private String localSdp = null;

    public void clearSessionValues() {
        this.remoteSdp = null;
        this.localSdp = null;
    }

    /**
     * Gives -1 while no remote SDP is stored, and otherwise the index that getMlineIndex finds in
     * it.
     */
    private int getRemoteMlineIndex(String media) {
        if (remoteSdp != null) {
            return getMlineIndex(media, remoteSdp);
        }
        return -1;
    }

    /**
     * Counts m= lines while it scans CRLF lines, so the count is the zero-based section that holds
     * the first line starting with "m="+mid or "a=mid:"+mid. For example, with m=audio then
     * m=video and mid "video", the second m= line raises index to 1 and that is returned. Gives -1
     * for a null sdp or no match.
     */
    public static int getMlineIndex(String mid, String sdp) {

        int index = -1;

        if (sdp != null) {
            String[] lines = sdp.split("\r\n");
            for (String line : lines) {

                if (line.startsWith("m=")) {
                    index++;
                }

                // m=audio
                if (line.startsWith("m=" + mid)) {
                    return index;
                }
                // a=mid:1
                if (line.startsWith("a=mid:" + mid)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /*
     * Find out a Pre Media String, like:
     * 
     * v=0
     * ... some more stuff but not m=
     */
    public static String findPreMedia(String sdp) {

        // find out the start position
        int startindex = sdp.indexOf("m=");
        // Everything before the first "m=" is the session-level part; the search is not tied to a
        // line start.
        if (startindex >= 0) {
            return sdp.substring(0, startindex);
        } else {
            // No media found at all :-(
            return sdp;
        }
    }

    /**
     * Each section runs from an "m=" to the next "\nm=". The cut skips the character at startPos,
     * which is the newline, and the one before endPos, which is the CR that ends the previous
     * line. Setting endPos to length+1 lets the last section reach the end of the string. Pieces
     * that do not start with "m", such as the session part, are dropped.
     */
    public static List<String> findMediaparts(String sdp) {
        
        List<String> mediaparts = new ArrayList<String>();
                
        int startPos = 0;
        int endPos = -1;
        String MEDIA_START_PATTERN = "\nm=";
        boolean endFound = false;
        
        while (true) {
            
            if (endFound) {
                break;
            }
            
            endPos = sdp.indexOf(MEDIA_START_PATTERN, endPos + 1);
            if (endPos < 0) {
                // last part, break the loop
                endPos = sdp.length() + 1; // +1 => means symbolically ..
                endFound = true;
            }
        
            String mediaPart = sdp.substring(startPos + 1, endPos - 1);
            
            if (mediaPart.startsWith("m")) {
                mediaparts.add(mediaPart);
            }
        
            startPos = endPos;
        }
            
        return mediaparts;
    }

    /**
     * Keeps each '\n' terminator, so CRLF lines come back with "\r\n". Text after the last newline
     * is not returned, and input without a newline gives an empty list.
     */
    public static List<String> getLines(String sdp) {
        List<String> lines = new ArrayList<String>();
        int linefrom = 0;
        int lineendpos = sdp.indexOf('\n', linefrom);

        while (lineendpos >= 0) {
            lines.add(sdp.substring(linefrom, lineendpos + 1));
            linefrom = lineendpos + 1;
            lineendpos = sdp.indexOf('\n', linefrom);
        }

        return lines;
    }

    public static String findAttribute(String attname, String sdp) {
        return findAttribute(attname, sdp, 0);
    }

    /**
     * Returns the text after attname up to the first space or CRLF, whichever comes first, or up
     * to the end of the string. For "a=mid:audio\r\n" with "a=mid:" that is "audio". A flag such
     * as "a=sendonly\r\n" yields "" rather than null, which is why findDirection's null test sees
     * it. Null means no match at or after from.
     */
    public static String findAttribute(String attname, String sdp, int from) {

        int startpos = sdp.indexOf(attname, from);
        int endpos = sdp.indexOf(" ", startpos);
        int linebreakPos = sdp.indexOf("\r\n", startpos);

        if ((endpos == -1) || (linebreakPos > -1 && linebreakPos < endpos)) {
            endpos = linebreakPos;
        }

        if (endpos == -1) {
            endpos = sdp.length();
        }

        if (startpos > -1 && endpos > startpos) {
            return sdp.substring(attname.length() + startpos, endpos);
        } else {
            return null;
        }
    }

    public static String findLine(String linename, String sdp) {
        return findLine(linename, sdp, 0);
    }

    /**
     * Returns from the match up to, but not including, the next CRLF or the end of the string;
     * null when linename does not occur.
     */
    public static String findLine(String linename, String sdp, int from) {

        int startpos = sdp.indexOf(linename, from);
        int endpos = sdp.indexOf("\r\n", startpos);

        if (endpos == -1) {
            endpos = sdp.length();
        }

        if (startpos > -1 && endpos > startpos) {
            return sdp.substring(startpos, endpos);
        } else {
            return null;
        }
    }

    /*
     * Find All lines with specified line
     */
    private List<String> findLines(String linename, String sdp) {

        List<String> lines = new ArrayList<String>();
        int startpos = 0;
        int pos = 0;
        boolean end = false;

        // Each pass searches again one character past the last match, so every occurrence is
        // collected, including ones inside a line. The loop stops once indexOf returns -1.
        while (!end) {

            pos = sdp.indexOf(linename, startpos);
            String line = findLine(linename, sdp, pos);

            if (line != null && pos >= 0) {
                lines.add(line);
                startpos = pos + 1;
            } else {
                end = true;
            }
        }

        return lines;
    }

    /**
     * Checks in the order sendonly, recvonly, sendrecv; a section with none of them counts as
     * inactive.
     */
    public static String findDirection(String mediapart) {
        if (findAttribute("a=sendonly", mediapart) != null) {
            return "sendonly";
        } else if (findAttribute("a=recvonly", mediapart) != null) {
            return "recvonly";
        } else if (findAttribute("a=sendrecv", mediapart) != null) {
            return "sendrecv";
        } else {
            return "inactive";
        }
    }

    /**
     * mapDirectionToSDP below is the inverse mapping; any unknown value becomes none, or inactive
     * going the other way.
     */
    private String mapDirectionToXMPP(String sdpDirection) {
        if ("sendonly".equals(sdpDirection)) {
            return "initiator";
        } else if ("recvonly".equals(sdpDirection)) {
            return "responder";
        } else if ("sendrecv".equals(sdpDirection)) {
            return "both";
        } else {
            return "none";
        }
    }

    private String mapDirectionToSDP(String xmppDirection) {
        if ("responder".equals(xmppDirection)) {
            return "recvonly";
        } else if ("initiator".equals(xmppDirection)) {
            return "sendonly";
        } else if ("both".equals(xmppDirection)) {
            return "sendrecv";
        } else {
            return "inactive";
        }
    }

    /**
     * Add/enforce ISAC as a preferred codec to a SDP stream string.
     */
    public static String preferISAC(String originalSdp) {

        // Get all lines of the sdp string
        String[] lines = originalSdp.split("\r\n");

        // 1. Get the line num of the media line
        int audioLineIndex = -1;
        String isacRtpmapID = null;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            if (line.startsWith("m=audio")) {
                audioLineIndex = i;
            }

            // 2. Find the ISAC codec id
            String pattern = "a=rtpmap:(\\d+) ISAC/";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(line);
            if (m.find()) {
                isacRtpmapID = m.group(1);
            }
        }

        // The line is rebuilt only when both were found and it has a payload field after media,
        // port and protocol. For example, "m=audio 9 RTP/SAVPF 111 103 104" with "a=rtpmap:103
        // ISAC/16000" becomes "m=audio 9 RTP/SAVPF 103 111 104".
        if (audioLineIndex >= 0 && isacRtpmapID != null) {

            // 3. modify m line for change preference order and set isac as first choice
            String[] mediaLineComponents = lines[audioLineIndex].split(" ");
            if (mediaLineComponents.length >= 4) {

                String newMediaLine =
                    mediaLineComponents[0] + " " +
                    mediaLineComponents[1] + " " +
                    mediaLineComponents[2] + " " +
                    isacRtpmapID;

                for (int i = 3; i < mediaLineComponents.length; i++) {
                    if (!isacRtpmapID.equals(mediaLineComponents[i])) {
                        newMediaLine += " " + mediaLineComponents[i];
                    }
                }

                lines[audioLineIndex] = newMediaLine;

                String modifiedSdp = TextUtils.join("\r\n", lines);
                // split drops the final line break, so one CRLF is added after trimming. Input
                // that is not rewritten is returned as is.
                originalSdp = modifiedSdp.trim() + "\r\n";
            }
        }
        return originalSdp;
    }
}
