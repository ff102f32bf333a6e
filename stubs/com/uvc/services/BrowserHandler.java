// Stand-in for the host's browser/mail handler: a mail is written as a file to the outbox folder.
package com.uvc.services;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BrowserHandler {
    private final File outbox;

    public BrowserHandler(File outbox) {
        this.outbox = outbox;
    }

    /** Writes the mail (To, Subject, body) as one file into the outbox; returns the file. */
    public File sendMail(String from, List<String> recipients, String subject, String body, Object attachments,
                         boolean html, boolean sendNow) {
        outbox.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File file = new File(outbox, "mail-" + stamp + "-" + System.nanoTime() % 1000 + ".txt");
        StringBuilder text = new StringBuilder();
        text.append("To: ").append(recipients == null ? "" : String.join(", ", recipients)).append('\n');
        text.append("Subject: ").append(subject == null ? "" : subject).append("\n\n");
        text.append(body == null ? "" : body).append('\n');
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write mail to " + file, e);
        }
        return file;
    }
}
