/*
 * Function that receives a downloaded ResponseBody, streams it into the target file, and then
 * moves that file to the name in pathHolder.extra inside the DownloadFolder held by
 * pathHolder.target, deleting any earlier file at that name first. The move happens only after a
 * full copy and flush. Any IOException closes the body and is rethrown as the same exception
 * object, so callers see the original failure even though invoke declares none.
 */
package app.core;

import ads.listener.AdBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCopier implements Function1<Object, Object> {
    public final AdBridge pathHolder;
    public final String name;
    public final File target;

    /**
     * The listener argument is accepted but not kept in any field.
     */
    public FileCopier(AdBridge path, DownloadTask listener, File file, String string) {
        this.pathHolder = path;
        this.name = string;
        this.target = file;
    }

    @Override
    public final Object invoke(Object object) {
        ResponseBody body = (ResponseBody) object;
        try {
            // Reading this stream consumes the body, so one body can be copied only once.
            InputStream inputStream = body.source().inputStream();
            File file = this.target;
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedInputStream in = new BufferedInputStream(inputStream);
            BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
            // Copies in 1 KB chunks; a 2,500-byte body takes reads of 1024, 1024 and 452 bytes,
            // and then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            try {
                int read = in.read(buffer);
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                // Pushes the last partial buffer to disk while write errors can still be caught by
                // this block.
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A broken copy fails the download, so no partial file is moved into place.
                throw e;
            } finally {
                // Both streams close on success and on failure; closing the buffered input also
                // closes the body's source stream.
                in.close();
                out.close();
            }
            AdBridge pathChecker = this.pathHolder;
            // The final path is the folder's path joined with the name in extra; both casts fail
            // with ClassCastException if pathHolder holds other types.
            File task = new File(((DownloadFolder) pathChecker.target).path, (String) pathChecker.extra);
            // Removes an earlier file at the final name so the rename does not collide with it.
            task.delete();
            file.renameTo(task);
            // Unit.INSTANCE is the value a Kotlin Function1 returns when it has no result.
            return Unit.INSTANCE;
        } catch (IOException thrown) {
            // An IOException from opening, copying or closing closes the body and reaches the
            // caller unwrapped.
            body.close();
            // sneakyThrow never returns; the throw keyword only marks that this branch ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at runtime and the original exception object
        // propagates.
        throw (T) thrown;
    }
}
