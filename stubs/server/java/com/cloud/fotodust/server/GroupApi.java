// Stands in for the app's backend: the group/* endpoints (groups, invitations, posts, likes,
// comments, unread counts).
package com.cloud.fotodust.server;

import com.cloud.fotodust.server.BackendServer.Call;
import com.cloud.fotodust.server.BackendServer.Endpoint;
import com.cloud.fotodust.server.BackendServer.Reply;
import com.cloud.fotodust.server.Store.Comment;
import com.cloud.fotodust.server.Store.Group;
import com.cloud.fotodust.server.Store.Member;
import com.cloud.fotodust.server.Store.Post;
import com.cloud.fotodust.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class GroupApi {

    private final Store store;

    GroupApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, Endpoint> r) {
        r.put("group/save-group", this::saveGroup);
        r.put("group/view-group-list", this::groupList);
        r.put("group/group-details", this::groupDetails);
        r.put("group/update-group", this::updateGroup);
        r.put("group/exit-group", this::exitGroup);
        r.put("group/request-action", this::requestAction);
        r.put("group/latest-post", this::latestPost);
        r.put("group/save-post", this::savePost);
        r.put("group/delete-post", this::deletePost);
        r.put("group/delete-post-images", this::deletePostImages);
        r.put("group/post-like", this::postLike);
        r.put("group/post-comment", this::postComment);
        r.put("group/post-comment-list", this::commentList);
        r.put("group/delete-comment", this::deleteComment);
    }

    /** The creator is the admin and a member; every other id in "member" is invited. */
    private Reply saveGroup(Call c) {
        Group g = new Group();
        g.id = store.newId();
        g.adminId = c.user.id;
        g.name = c.str("group_name");
        g.image = c.str("image");
        g.download = flag(c.str("download_permission"));
        g.share = flag(c.str("share_permission"));
        join(g, c.user.id, 1);
        setMembers(g, c.ids("member"));
        store.groups.put(g.id, g);
        JsonObject data = new JsonObject();
        data.addProperty("group_id", g.id);
        return Reply.ok("Group created", data);
    }

    /** {"user_id", "status": 1 joined | 0 invited}. */
    private Reply groupList(Call c) {
        JsonArray list = new JsonArray();
        for (Group g : store.groups.values()) {
            Member m = g.members.get(c.user.id);
            if (m == null || m.status != c.num("status")) {
                continue;
            }
            User admin = store.users.get(g.adminId);
            JsonObject o = new JsonObject();
            o.addProperty("group_id", g.id);
            o.addProperty("admin_id", g.adminId);
            o.addProperty("admin_name", (admin.firstName + " " + admin.lastName).trim());
            o.addProperty("name", g.name);
            o.addProperty("image", g.image);
            o.addProperty("download_permission", Integer.parseInt(download(g, m)));
            o.addProperty("share_permission", Integer.parseInt(share(g, m)));
            o.addProperty("total_unread_post", m.unread);
            list.add(o);
        }
        return Reply.ok("Groups", "group_list", list);
    }

    /** For members and invitees; member_list holds the admin, the members and the invitees. */
    private Reply groupDetails(Call c) {
        Group g = store.groups.get(c.num("group_id"));
        Member me = member(g, c);
        if (me == null) {
            return Reply.fail("Group not found");
        }
        JsonObject o = new JsonObject();
        o.addProperty("group_id", String.valueOf(g.id));
        o.addProperty("admin_id", String.valueOf(g.adminId));
        o.addProperty("name", g.name);
        o.addProperty("image", g.image);
        o.addProperty("download_permission", download(g, me));
        o.addProperty("share_permission", share(g, me));
        JsonArray members = new JsonArray();
        for (Member m : g.members.values()) {
            User u = store.users.get(m.userId);
            JsonObject mo = new JsonObject();
            mo.addProperty("_id", String.valueOf(u.id));
            mo.addProperty("firstName", u.firstName);
            mo.addProperty("lastName", u.lastName);
            mo.addProperty("profile_pic", u.profilePic);
            members.add(mo);
        }
        o.add("member_list", members);
        return Reply.ok(g.name, o);
    }

    /**
     * The admin sets name, image, permissions and invites the listed users not yet in the group (the settings screen
     * sends every member, the member screen only the newly picked ones); a member sets only their own permissions.
     */
    private Reply updateGroup(Call c) {
        Group g = store.groups.get(c.num("group_id"));
        Member me = member(g, c);
        if (me == null || me.status != 1) {
            return Reply.fail("Group not found");
        }
        if (g.adminId != c.user.id) {
            if (c.has("download_permission")) {
                me.download = flag(c.str("download_permission"));
            }
            if (c.has("share_permission")) {
                me.share = flag(c.str("share_permission"));
            }
            return Reply.ok("Group settings saved");
        }
        if (c.has("group_name")) {
            g.name = c.str("group_name");
        }
        if (c.has("image")) {
            g.image = c.str("image");
        }
        if (c.has("download_permission")) {
            g.download = flag(c.str("download_permission"));
        }
        if (c.has("share_permission")) {
            g.share = flag(c.str("share_permission"));
        }
        setMembers(g, c.ids("member"));
        return Reply.ok("Group updated");
    }

    /** The admin's exit deletes the group with its posts; a member's removes the membership. */
    private Reply exitGroup(Call c) {
        Group g = store.groups.get(c.num("group_id"));
        if (g == null || !g.members.containsKey(c.user.id)) {
            return Reply.fail("Group not found");
        }
        if (g.adminId != c.user.id) {
            g.members.remove(c.user.id);
            return Reply.ok("You have left " + g.name);
        }
        for (Post p : new ArrayList<>(store.posts.values())) {
            if (p.groupId == g.id) {
                removePost(p);
            }
        }
        store.groups.remove(g.id);
        return Reply.ok(g.name + " has been deleted");
    }

    /** {"user_id", "group_id", "status": 1 accept | 0 decline} on an invitation. */
    private Reply requestAction(Call c) {
        Group g = store.groups.get(c.num("group_id"));
        Member m = member(g, c);
        if (m == null || m.status != 0) {
            return Reply.fail("No invitation to this group");
        }
        if (c.num("status") != 1) {
            g.members.remove(c.user.id);
            return Reply.ok("Invitation declined");
        }
        m.status = 1;
        m.unread = (int) store.posts.values().stream().filter(p -> p.groupId == g.id).count();
        return Reply.ok("You have joined " + g.name);
    }

    /** Newest first, paged by start/limit; one group (then read by the caller) or all the caller's groups. */
    private Reply latestPost(Call c) {
        int groupId = c.num("group_id");
        Group one = store.groups.get(groupId);
        if (groupId != 0) {
            Member m = one == null ? null : one.members.get(c.user.id);
            if (m == null || m.status != 1) {
                return Reply.fail("Group not found");
            }
            m.unread = 0;
        }
        List<Post> mine = new ArrayList<>();
        for (Post p : store.posts.values()) {
            Member m = store.groups.get(p.groupId).members.get(c.user.id);
            if ((groupId == 0 || p.groupId == groupId) && m != null && m.status == 1) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
        JsonArray list = new JsonArray();
        for (Post p : page(mine, c)) {
            Group g = store.groups.get(p.groupId);
            User author = store.users.get(p.userId);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", p.id);
            o.addProperty("user_id", p.userId);
            o.addProperty("group_id", g.id);
            o.addProperty("admin_id", g.adminId);
            o.addProperty("total_likes", p.likes.size());
            o.addProperty("total_comment", store.comments.values().stream().filter(x -> x.postId == p.id).count());
            o.addProperty("is_like", p.likes.contains(c.user.id) ? 1 : 0);
            o.addProperty("group_name", g.name);
            o.addProperty("created_at", p.createdAt);
            o.addProperty("profile_pic", author.profilePic);
            o.addProperty("firstName", author.firstName);
            o.addProperty("lastName", author.lastName);
            o.addProperty("download_permission", download(g, g.members.get(c.user.id)));
            o.addProperty("share_permission", share(g, g.members.get(c.user.id)));
            JsonArray images = new JsonArray();
            for (int id : p.images) {
                Store.Image i = store.images.get(id);
                if (i != null) {
                    JsonObject io = new JsonObject();
                    io.addProperty("image_id", i.id);
                    io.addProperty("image_url", i.url);
                    images.add(io);
                }
            }
            o.add("images", images);
            list.add(o);
        }
        return Reply.ok("Posts", "post", list);
    }

    /** {"user_id", "group_id", "images": [image ids]}; the other members get one more unread post. */
    private Reply savePost(Call c) {
        Group g = store.groups.get(c.num("group_id"));
        Member me = member(g, c);
        if (me == null || me.status != 1) {
            return Reply.fail("You are not a member of this group");
        }
        Post p = new Post();
        for (int id : new LinkedHashSet<>(c.ids("images"))) {
            if (store.images.containsKey(id)) {
                p.images.add(id);
            }
        }
        if (p.images.isEmpty()) {
            return Reply.fail("Select photos to post");
        }
        p.id = store.newId();
        p.groupId = g.id;
        p.userId = c.user.id;
        p.createdAt = Store.now();
        store.posts.put(p.id, p);
        for (Member m : g.members.values()) {
            if (m.status == 1 && m.userId != c.user.id) {
                m.unread++;
            }
        }
        return Reply.ok("Posted to " + g.name);
    }

    /** {"user_id", "post": [post ids]}: the author's or, in the admin's group, any. */
    private Reply deletePost(Call c) {
        int count = 0;
        for (int id : c.ids("post")) {
            Post p = store.posts.get(id);
            if (p != null && mayEdit(c.user, p.userId, p)) {
                removePost(p);
                count++;
            }
        }
        return count == 0 ? Reply.fail("Post not found") : Reply.ok("Post deleted");
    }

    /** {"user_id", "post_id", "images": [image ids]}: unlinks the images from the post. */
    private Reply deletePostImages(Call c) {
        Post p = store.posts.get(c.num("post_id"));
        if (p == null || !mayEdit(c.user, p.userId, p)) {
            return Reply.fail("Post not found");
        }
        p.images.removeAll(c.ids("images"));
        return Reply.ok("Images removed from the post");
    }

    /** {"user_id", "post_id", "status": 1 like | 0 unlike}. */
    private Reply postLike(Call c) {
        Post p = memberPost(c);
        if (p == null) {
            return Reply.fail("Post not found");
        }
        if (c.num("status") == 1) {
            p.likes.add(c.user.id);
            return Reply.ok("Liked");
        }
        p.likes.remove(c.user.id);
        return Reply.ok("Unliked");
    }

    private Reply postComment(Call c) {
        Post p = memberPost(c);
        if (p == null) {
            return Reply.fail("Post not found");
        }
        if (c.str("comment").isEmpty()) {
            return Reply.fail("Write a comment");
        }
        Comment m = new Comment();
        m.id = store.newId();
        m.postId = p.id;
        m.userId = c.user.id;
        m.text = c.str("comment");
        m.date = Store.now();
        store.comments.put(m.id, m);
        return Reply.ok("Comment added");
    }

    /** {"user_id", "post_id", "start", "limit"}: start 0 is the newest page. */
    private Reply commentList(Call c) {
        Post p = memberPost(c);
        if (p == null) {
            return Reply.fail("Post not found");
        }
        List<Comment> all = new ArrayList<>();
        for (Comment m : store.comments.values()) {
            if (m.postId == p.id) {
                all.add(m);
            }
        }
        all.sort(Comparator.comparingInt((Comment m) -> m.id).reversed());
        JsonArray list = new JsonArray();
        for (Comment m : page(all, c)) {
            User u = store.users.get(m.userId);
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", m.id);
            o.addProperty("user_id", m.userId);
            o.addProperty("firstName", u.firstName);
            o.addProperty("lastName", u.lastName);
            o.addProperty("profile_pic", u.profilePic);
            o.addProperty("comment", m.text);
            o.addProperty("date", m.date);
            list.add(o);
        }
        return Reply.ok("Comments", "comment_list", list);
    }

    /** {"user_id", "comment": [comment ids]}: the author's or, in the admin's group, any. */
    private Reply deleteComment(Call c) {
        int count = 0;
        for (int id : c.ids("comment")) {
            Comment m = store.comments.get(id);
            if (m != null && mayEdit(c.user, m.userId, store.posts.get(m.postId))) {
                store.comments.remove(id);
                count++;
            }
        }
        return count == 0 ? Reply.fail("Comment not found") : Reply.ok("Comment deleted");
    }

    /** The caller's membership of g, or null. */
    private static Member member(Group g, Call c) {
        return g == null ? null : g.members.get(c.user.id);
    }

    private Post memberPost(Call c) {
        Post p = store.posts.get(c.num("post_id"));
        Member m = p == null ? null : store.groups.get(p.groupId).members.get(c.user.id);
        return m != null && m.status == 1 ? p : null;
    }

    private boolean mayEdit(User u, int authorId, Post p) {
        return u.id == authorId || store.groups.get(p.groupId).adminId == u.id;
    }

    private void removePost(Post p) {
        store.posts.remove(p.id);
        store.comments.values().removeIf(m -> m.postId == p.id);
    }

    /** Invites each id that names a user and is not yet in the group. */
    private void setMembers(Group g, List<Integer> ids) {
        for (int id : ids) {
            if (store.users.containsKey(id) && !g.members.containsKey(id)) {
                join(g, id, 0);
            }
        }
    }

    private static void join(Group g, int userId, int status) {
        Member m = new Member();
        m.userId = userId;
        m.status = status;
        g.members.put(userId, m);
    }

    private static <T> List<T> page(List<T> all, Call c) {
        int start = Math.min(Math.max(c.num("start"), 0), all.size());
        int limit = c.num("limit") > 0 ? c.num("limit") : 20;
        return all.subList(start, Math.min(start + limit, all.size()));
    }

    private static String flag(String v) {
        return v.equals("1") || v.equalsIgnoreCase("true") ? "1" : "0";
    }

    private static String download(Group g, Member m) {
        return m.download != null ? m.download : g.download;
    }

    private static String share(Group g, Member m) {
        return m.share != null ? m.share : g.share;
    }
}
