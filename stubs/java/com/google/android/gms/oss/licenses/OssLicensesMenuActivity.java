// Stand-in for com.google.android.gms:play-services-oss-licenses' OssLicensesMenuActivity, which
// is not served: lists the open-source licences named in the app's raw resource
// third_party_license_metadata ("offset:length name" per line) and shows the text of the one
// tapped, read from the raw resource third_party_licenses at that offset.
package com.google.android.gms.oss.licenses;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends AppCompatActivity {
    private final List<String> names = new ArrayList<>();
    private final List<long[]> ranges = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String line : readRaw("third_party_license_metadata").split("\n")) {
            int space = line.indexOf(' ');
            int colon = line.indexOf(':');
            if (space > colon && colon > 0) {
                ranges.add(new long[]{Long.parseLong(line.substring(0, colon)), Long.parseLong(line.substring(colon + 1, space))});
                names.add(line.substring(space + 1));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Shows the licence text in a dialog, where the library opens a separate licence screen.
        list.setOnItemClickListener((parent, view, position, id) -> {
            long[] range = ranges.get(position);
            byte[] all = readRaw("third_party_licenses").getBytes(StandardCharsets.UTF_8);
            int start = (int) Math.min(range[0], all.length);
            int end = (int) Math.min(range[0] + range[1], all.length);
            new AlertDialog.Builder(this).setTitle(names.get(position))
                    .setMessage(new String(all, start, end - start, StandardCharsets.UTF_8))
                    .setPositiveButton(android.R.string.ok, null).show();
        });
        setContentView(list);
    }

    private String readRaw(String name) {
        Resources resources = getResources();
        int id = resources.getIdentifier(name, "raw", getPackageName());
        if (id == 0) {
            return "";
        }
        try (InputStream in = resources.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
