package com.zennorel.core.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP (JavaMail). Blocks until the server has taken the mail or refused it, so
 * callers run it off the main thread.
 */
public class SimpleMailSender {

    /**
     * Sends the info's content as a plain-text mail; signs in first when validate is set.
     *
     * @return true once the server has accepted the mail; false when it can't be reached, refuses
     * the sign-in or the mail, or an address is malformed
     */
    public static boolean sendTextMail(final MailSenderInfo mailInfo) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", mailInfo.getMailServerHost());
        properties.put("mail.smtp.port", mailInfo.getMailServerPort());
        properties.put("mail.smtp.auth", mailInfo.isValidate() ? "true" : "false");
        Authenticator authenticator = null;
        if (mailInfo.isValidate()) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
                }
            };
        }
        Session session = Session.getInstance(properties, authenticator);
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(mailInfo.getFromAddress()));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
            message.setSubject(mailInfo.getSubject());
            message.setSentDate(new Date());
            message.setText(mailInfo.getContent());
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            return false;
        }
    }
}
