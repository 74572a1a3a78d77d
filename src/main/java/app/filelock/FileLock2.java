/*
 * Pairs an in-process ReentrantLock, shared by all instances created with the same name, with an
 * optional OS lock on name.lck. acquire takes the mutex and, when lockExclusive is true, also
 * locks the file; release closes the channel and then unlocks the mutex. Each acquire needs a
 * matching release on the same thread, because the mutex belongs to the thread that locked it.
 */
package app.filelock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLock2 {
   public static final HashMap locksByName = new HashMap();
   public FileChannel channel;
   public final boolean fileLocking;
   public final File lockFile;
   public final Lock mutex;

   public FileLock2(String name, File dir, boolean fileLocking) {
      this.fileLocking = fileLocking;
      // Without a dir, lockFile is null, so every exclusive acquire falls into the catch below and
      // gets no file lock.
      this.lockFile = dir != null ? new File(dir, name.concat(".lck")) : null;
      HashMap locks = locksByName;
      synchronized (locks) {
         Object existing = locks.get(name);
         if (existing == null) {
            ReentrantLock created = new ReentrantLock();
            locks.put(name, created);
            existing = created;
         }

         this.mutex = (Lock)existing;
      }
   }

   public final void acquire(boolean lockExclusive) {
      this.mutex.lock();
      if (lockExclusive) {
         try {
            File file = this.lockFile;
            if (file == null) {
               throw new IOException("No lock directory was provided.");
            }

            File dir = file.getParentFile();
            if (dir != null) {
               dir.mkdirs();
            }

            FileChannel tmpChannel = (new FileOutputStream(file)).getChannel();
            try {
               tmpChannel.lock();
            } catch (IOException e) {
               tmpChannel.close();
               throw e;
            }
            this.channel = tmpChannel;
         } catch (IOException e) {
            // Any IO failure, including a missing directory, leaves channel null while the mutex
            // is still held, so release must still be called.
            this.channel = null;
         }
      }

   }

   public final void release() {
      try {
         FileChannel current = this.channel;
         if (current != null) {
            current.close();
         }
      } catch (IOException e) {
         // a failed close still releases the in-process lock below
      }

      this.mutex.unlock();
   }
}
