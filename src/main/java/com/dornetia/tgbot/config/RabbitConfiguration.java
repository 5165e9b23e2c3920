package com.dornetia.tgbot.config;

import java.util.List;

import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The news back end sends pushes as Java-serialized maps. The converter lets through only the
 * classes such a map holds.
 */
@Configuration
public class RabbitConfiguration {
    @Bean
    public MessageConverter messageConverter() {
        SimpleMessageConverter converter = new SimpleMessageConverter();
        converter.setAllowedListPatterns(List.of("java.util.*", "java.lang.*", "java.time.*"));
        return converter;
    }
}
