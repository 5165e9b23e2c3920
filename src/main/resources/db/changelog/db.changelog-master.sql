--liquibase formatted sql

--changeset tgbot:1
create table tg_user (
    id bigint not null constraint tg_user_pk primary key,
    user_name varchar(256) not null,
    subscribed boolean
);

create table sent_event_log (
    tg_user_id bigint not null constraint sent_event_log_tg_user_id_fk references tg_user (id),
    event_id uuid not null,
    sent_at timestamp with time zone not null
);

create unique index sent_event_log_idx on sent_event_log (tg_user_id, event_id);
