/*
 * Reads and sets a file's creation and last-access times through java.nio.file's
 * BasicFileAttributeView. XFile exchanges each time as text of seven colon-separated decimal
 * fields in local time: year, 1-based month, day, hour, minute, second and millisecond. Where the
 * file system cannot store a creation time, setting it leaves the file as it was.
 */
package belvonex.com.lib;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class NativeMethods
{
   // MEMBER PROCEDURE(S) : PUBLIC
   public String getCreated(String canonicalPath) throws Exception
   {
      return (format(view(canonicalPath).readAttributes().creationTime()));
   }
   
   public String getLastAccessed(String canonicalPath) throws Exception
   {
      return (format(view(canonicalPath).readAttributes().lastAccessTime()));
   }
   
   public void setCreated(String path, int year, int month, int day, int hour, int minute, int second, int millisecond) throws Exception
   {
      view(path).setTimes(null, null, toFileTime(year, month, day, hour, minute, second, millisecond));
   }
   
   public void setLastAccessed(String path, int year, int month, int day, int hour, int minute, int second, int millisecond) throws Exception
   {
      view(path).setTimes(null, toFileTime(year, month, day, hour, minute, second, millisecond), null);
   }
   
   
   
   // MEMBER PROCEDURE(S) : PRIVATE
   private static BasicFileAttributeView view(String path)
   {
      return (Files.getFileAttributeView(Paths.get(path), BasicFileAttributeView.class));
   }
   
   private static String format(FileTime time)
   {
      LocalDateTime t = LocalDateTime.ofInstant(time.toInstant(), ZoneId.systemDefault());
      return (String.format("%d:%d:%d:%d:%d:%d:%d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
                            t.getHour(), t.getMinute(), t.getSecond(), t.getNano() / 1000000));
   }
   
   private static FileTime toFileTime(int year, int month, int day, int hour, int minute, int second, int millisecond)
   {
      LocalDateTime t = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000);
      return (FileTime.from(t.atZone(ZoneId.systemDefault()).toInstant()));
   }
}
