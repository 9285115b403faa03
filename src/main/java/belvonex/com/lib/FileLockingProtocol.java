/*
 * Gives processes mutual exclusion through a lock file: whoever creates the file holds the lock,
 * and others poll until it is gone or their wait time runs out. getLock() is meant to be followed
 * by releaseLock(), which deletes the file only for the holder, while forceReleaseLock() deletes
 * it whoever created it.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;

public class FileLockingProtocol {

   public <Type> FileLockingProtocol(Type pType, int pMaxSecondsToWait) {
      mLockFileName = XString.toXString(pType);
      mMaxSecondsToWait = pMaxSecondsToWait;
   }
   
   public boolean getLock() throws IOException {
      if (mLockFileOwner) return true;
      int    lMillis = mMaxSecondsToWait * 1000;
      // The poll period is a sixtieth of the wait, bounded to 1 to 300 seconds. With 5 seconds,
      // 5000/60 = 83 ms rises to 1000 ms; with 600 seconds it is 10000 ms.
      int    lPeriod = UMath.min(300000,UMath.max(1000, lMillis / 60));
      long   lTime   = System.currentTimeMillis();    
      // createNewFile() atomically creates the lock file only if it does not exist yet; poll 
      // until it succeeds or the maximum wait time has passed
      mLockFile = new File(mLockFileName.string());
      while (true) {
         if (mLockFile.createNewFile()) {
            mLockFileOwner = true;
            return true;
         }
         // Even with a zero wait, one attempt is made before giving up.
         if (System.currentTimeMillis() - lTime      >      lMillis) return false;
         Util.sleep(lPeriod);
      }
   }

   public void releaseLock() {
      if (mLockFileOwner) {
         // Only the holder deletes the file, so a failed caller's release never removes someone
         // else's lock.
         mLockFile.delete();
         mLockFileOwner = false;
      }
   }
   
   public void forceReleaseLock() throws Exception {
      // The file is deleted even if another process created it.
      mLockFile = new File(mLockFileName.string());
      mLockFile.delete();
      mLockFileOwner = false;
   }
   
   private boolean mLockFileOwner = false;
   private XString mLockFileName;
   private File    mLockFile;
   private int     mMaxSecondsToWait;
   
   public static void main(String[] pArgs) throws Exception {
      FileLockingProtocol lProtocol = new FileLockingProtocol(new XString("/lock.file"), 5);
      if (lProtocol.getLock()) {
         System.out.println("obtained lock; accessing shared resource");
         lProtocol.releaseLock();
      } else {
         System.out.println("cannot obtain lock; cannot access shared resource");
      }
   }
}
