/*
 * Chooses one of two fixed response tables, current or legacy, for a response type code by
 * comparing a two-byte version against the minimum {0x01, 0x13}. The constructor makes the choice
 * once, and isValid reports whether the type code was recognised.
 */
package brisato.ccid;

import brisato.debug.Debug;

final public class VersionedResponse
{
   /* Minimum version (major, minor) that selects the current data */
   private static final byte[] minVersion = new byte[]{ 0x01, (byte)0x13 };

   public byte[] data;
   public int length;
   private boolean valid;

   public VersionedResponse(final byte[] array, final byte b) {
       // Logs the first two version bytes as hex, so array must have at least two elements even
       // for an unknown type code.
       Debug.recErrString((byte)3, Debug._LINE_(), Integer.toHexString(array[0] & 0xFF), Integer.toHexString(array[1] & 0xFF));
       this.valid = true;
       // Types 2, 3, 4, 5, 7, 8 and 9 set data and length and stay valid; 1 and every other code,
       // including 6, leave data null, length 0 and valid false. Type 4 reuses the ResponseType3
       // tables.
       switch (b) {
           default: {
               this.valid = false;
               break;
           }
           case 1: {
               this.valid = false;
               break;
           }
           case 2: {
               if (isVersionSupported(array)) {
                   // data is the shared table reference itself, not a copy, and length mirrors its
                   // size.
                   this.length = (this.data = ResponseType2.current).length;
                   break;
               }
               this.length = (this.data = ResponseType2.legacy).length;
               break;
           }
           case 3: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType3.current).length;
                   break;
               }
               this.length = (this.data = ResponseType3.legacy).length;
               break;
           }
           case 4: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType3.current).length;
                   break;
               }
               this.length = (this.data = ResponseType3.legacy).length;
               break;
           }
           case 5: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType5.current).length;
                   break;
               }
               this.length = (this.data = ResponseType5.legacy).length;
               break;
           }
           case 7: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType7.current).length;
                   break;
               }
               this.length = (this.data = ResponseType7.legacy).length;
               break;
           }
           case 8: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType8.current).length;
                   break;
               }
               this.length = (this.data = ResponseType8.legacy).length;
               break;
           }
           case 9: {
               if (isVersionSupported(array)) {
                   this.length = (this.data = ResponseType9.current).length;
                   break;
               }
               this.length = (this.data = ResponseType9.legacy).length;
               break;
           }
       }
   }
   
   /** Check that a version is supported (supplied version must be >= minimum version) */
   private boolean isVersionSupported( final byte[] checkVer ) {
       // Bytes are masked to unsigned, so 0x80 counts as 128. {0x01, 0x12} fails and {0x00, 0xFF}
       // fails at the major check, while {0x01, 0x13} and {0x02, 0x00} pass; the minor byte
       // matters only when the majors are equal.
       if ( (checkVer[0] & 0xff) < (VersionedResponse.minVersion[0] & 0xff) ) return false;
       
       if ( (checkVer[0] & 0xff) == (VersionedResponse.minVersion[0] & 0xff) ) {            
           if ( (checkVer[1] & 0xff) < (VersionedResponse.minVersion[1] & 0xff) ) return false;
       }
       
       return true;	
   }
   
   public final boolean isValid() {
       return this.valid;
   }
}
