/*
 * Reads a text asset into one string, returning "" if it cannot be opened or read.
 */
package fly.fish.open.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    public static String readAssetsFile(Context context, String fileName) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName))) {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine drops line terminators, so lines are joined with nothing between them: a
            // file "a\nb" yields "ab".
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
