/*
 * Stand-in for the news back end: publishes one push message to push-news-queue on the local
 * RabbitMQ (localhost:5672, guest/guest), as the back end does: a Java-serialized HashMap with
 * fresh documentId and eventId, the given title, weight and age, and the rest filled plainly.
 *
 *   java -cp "$(cat target/classpath.txt)" stubs/PushPublisher.java TITLE WEIGHT AGE_MINUTES
 *
 * target/classpath.txt comes from: mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
 */
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.UUID;

public class PushPublisher {

    public static void main(String[] args) throws Exception {
        var entry = new HashMap<String, Object>();
        entry.put("documentId", UUID.randomUUID());
        entry.put("eventId", UUID.randomUUID());
        entry.put("eventWeight", Double.valueOf(args[1]));
        entry.put("publishedAt", Instant.now().minus(Long.parseLong(args[2]), ChronoUnit.MINUTES));
        entry.put("title", args[0]);
        entry.put("url", "https://news.example/push");
        entry.put("image", "https://news.example/push.jpg");
        entry.put("intro", "Подробности: " + args[0]);

        var bytes = new ByteArrayOutputStream();
        try (var out = new ObjectOutputStream(bytes)) {
            out.writeObject(entry);
        }
        var properties = new AMQP.BasicProperties.Builder()
                .contentType("application/x-java-serialized-object")
                .deliveryMode(2)
                .build();
        try (var connection = new ConnectionFactory().newConnection(); var channel = connection.createChannel()) {
            channel.basicPublish("", "push-news-queue", properties, bytes.toByteArray());
        }
        System.out.println("Published to push-news-queue: " + entry);
    }
}
